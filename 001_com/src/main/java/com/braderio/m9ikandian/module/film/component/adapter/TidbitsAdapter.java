package com.braderio.m9ikandian.module.film.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.module.film.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 花絮列表：正在播的一条选中，点击一条交给 OnItemListener
 */
public class TidbitsAdapter extends RecyclerView.Adapter<TidbitsAdapter.TidbitsViewHolder> {
    private final Context context;
    private List<TidbitsModel.ListBean> list = new ArrayList<>();
    private int position;
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onItemBound(int position, String id);

        void onItemSelected(int position);
    }

    public TidbitsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setData(List<TidbitsModel.ListBean> list, int position) {
        this.list = list;
        this.position = position;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public TidbitsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TidbitsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_tidbits, parent, false));
    }

    @Override
    public void onBindViewHolder(final TidbitsViewHolder holder, int position) {
        holder.titleView.setText(list.get(position).getTitle());
        holder.itemView.setSelected(position == this.position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldPosition = TidbitsAdapter.this.position;
                TidbitsAdapter.this.position = holder.getAdapterPosition();
                notifyItemChanged(oldPosition);
                notifyItemChanged(TidbitsAdapter.this.position);
                if (onItemListener != null) {
                    onItemListener.onItemSelected(TidbitsAdapter.this.position);
                }
            }
        });
        if (onItemListener != null) {
            onItemListener.onItemBound(position, list.get(position).getId());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class TidbitsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        TidbitsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title_tidbits);
        }
    }
}
