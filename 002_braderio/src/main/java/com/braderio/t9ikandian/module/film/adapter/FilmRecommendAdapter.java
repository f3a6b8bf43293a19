/*
 * Shows recommended films as cards with a name and a cover loaded through ImageLoader. Each card
 * shows its focus background only while it has focus. Holders are created and bound through the
 * BaseFilmAdapter hooks and add no key handling.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.entity.FilmRecommendInfo;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmRecommendAdapter extends BaseFilmAdapter {
    private List<FilmRecommendInfo> recommendInfos;

    public FilmRecommendAdapter(List<FilmRecommendInfo> films) {
        this.recommendInfos = films;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_recommend, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
        // Positions map one-to-one onto recommendInfos; the list is held by reference.
        FilmRecommendInfo data = recommendInfos.get(position);
        recommendViewHolder.nameView.setText(data.getName());
        ImageLoader.load(parent.getContext(), data.getImg(), recommendViewHolder.coverView);
        // Reset on each bind so a recycled holder never carries over a focused look.
        recommendViewHolder.focusView.setVisibility(View.GONE);
    }

    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder viewHolder) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) viewHolder;

        // Visibility follows focus alone; binding always starts the background hidden.
        if (hasFocus) {
            recommendViewHolder.focusView.setVisibility(View.VISIBLE);
        } else {
            recommendViewHolder.focusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return recommendInfos.size();
    }

    private class RecommendViewHolder extends FocusViewHolder {
        private final TextView nameView;
        private final ImageView coverView;
        private final View focusView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_film_recommend);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover_item_film_recommend);
            focusView = itemView.findViewById(R.id.view_focus_bg_item_film_recommend);
        }
    }
}
