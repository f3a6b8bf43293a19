/*
 * Shows filter results as cover-and-name cards built from the recommend item layout. Each card
 * shows its focus background only while it has focus. When the filter type is "tiyu", new cards
 * are resized to the x390 by y218 dimensions. Holders are created and bound through the
 * BaseFilmAdapter hooks, and onItemFocusChanged toggles the focus background.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.entity.FilterFilmInfo;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmFilterResultAdapter extends BaseFilmAdapter {
    private List<FilterFilmInfo> filterInfos;

    /**
     * Read only when a holder is created, so it must be set before the list creates its holders;
     * holders that already exist keep their size.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    private String filterType;

    public FilmFilterResultAdapter(List<FilterFilmInfo> films) {
        this.filterInfos = films;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_recommend, parent, false);
        // TextUtils.equals accepts a null filterType, which keeps the layout's own size.
        if(TextUtils.equals(filterType, "tiyu")){
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // getDimension returns pixels as a float, and the int cast truncates it.
            layoutParams.height = (int) BaseApp.instance.getResources().getDimension(R.dimen.y218);
            layoutParams.width = (int) BaseApp.instance.getResources().getDimension(R.dimen.x390);
            itemView.setLayoutParams(layoutParams);
        }
        return new FilterResultViewHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterResultViewHolder recommendViewHolder = (FilterResultViewHolder) holder;
        FilterFilmInfo data = filterInfos.get(position);
        recommendViewHolder.nameView.setText(data.getName());
        // The context comes from the inherited parent field, not from the holder.
        ImageLoader.load(parent.getContext(), data.getImg(), recommendViewHolder.coverView);
        // Hidden on every bind so a recycled holder that last had focus does not keep showing its
        // focus background.
        recommendViewHolder.focusView.setVisibility(View.GONE);
    }

    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder viewHolder) {
        FilterResultViewHolder recommendViewHolder = (FilterResultViewHolder) viewHolder;
        if (hasFocus) {
            recommendViewHolder.focusView.setVisibility(View.VISIBLE);
        } else {
            recommendViewHolder.focusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filterInfos.size();
    }

    private class FilterResultViewHolder extends FocusViewHolder {
        private final TextView nameView;
        private final ImageView coverView;
        private final View focusView;

        public FilterResultViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover_item_film_recommend);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_film_recommend);
            focusView = itemView.findViewById(R.id.view_focus_bg_item_film_recommend);
        }
    }
}
