/*
 * Shows film cards in a RecyclerView from a list it holds by reference, so a caller that mutates
 * that list and then calls notifyDataSetChanged changes what is shown. Each card gets the film
 * name, the getThedesc text in the score field and a cover image loaded through ImageLoader. A
 * click reports the card's position to the registered OnItemClickListener, and focus toggles a
 * highlight on the card's inner layout.
 */
package com.braderio.t9ikandian.module.tools.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.entity.FeatureDetailModel;
import com.braderio.t9ikandian.http.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.braderio.t9ikandian.module.tools.R;

/**
 * <p>描述：日历首页的影片适配器</p>
 */
public class DayFilmAdapter extends BaseRecyclerAdapter<DayFilmAdapter.DayFilmViewHolder> {
    /**
     * Receives the adapter position of a clicked card; the receiver looks the film up in its own
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<FeatureDetailModel.ResultBean> films = new ArrayList<>();

    public OnItemClickListener itemClickListener;

    public DayFilmAdapter(List<FeatureDetailModel.ResultBean> itemList) {
        // Keeps the caller's list rather than copying it, so both sides see the same items.
        this.films = itemList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DayFilmViewHolder vh = (DayFilmViewHolder) holder;

        FeatureDetailModel.ResultBean film = films.get(position);
        vh.nameText.setText(film.getName());
        vh.scoreText.setText(film.getThedesc());
        ImageLoader.load(BaseApp.context, film.getImg(), vh.coverImage);

        // The click listener is reattached on each bind, so the captured position matches the film
        // now bound. With no listener registered, clicks do nothing.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_day_film, parent, false);
        // The measurement only feeds the debug log below; the holder is built from the inflated
        // view unchanged.
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        double height = itemView.getMeasuredHeight();
        Log.d("itemView.getHeight", "onCreateViewHolder: " + height + " " + (double) itemView.getMeasuredWidth()+" "+height * 0.6);
        DayFilmViewHolder viewHolder = new DayFilmViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class DayFilmViewHolder extends RecyclerView.ViewHolder {
        private TextView scoreText;
        private TextView nameText;
        private ImageView coverImage;
        private LinearLayout containerLayout;

        public DayFilmViewHolder(View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_day_film_item);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_day_film_item);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_day_film_item);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The highlight goes on the inner layout, not on the item view itself.
                        // Losing focus clears it to a fully transparent colour.
                        containerLayout.setBackgroundResource(R.color.shape_to_sel_city_focus_bg);
                    } else {
                        containerLayout.setBackgroundColor(0x00FFFFFF);
                    }
                }
            });
        }
    }
}
