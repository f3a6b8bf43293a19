/*
 * Lists plain strings, one TextView row per entry, with no focus or key handling.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmFilterListAdapter extends BaseRecyclerAdapter<FilmFilterListAdapter.FilterListViewHolder> {
    private List<String> items;

    public FilmFilterListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a FilterListViewHolder for every view
        // type.
        FilterListViewHolder filterViewHolder = (FilterListViewHolder) holder;
        filterViewHolder.nameView.setText(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows changes made to it elsewhere;
        // RecyclerView picks them up once notified.
        return items.size();
    }

    public class FilterListViewHolder extends RecyclerView.ViewHolder{
        private final TextView nameView;

        public FilterListViewHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain tv_name_item_filter_list as a TextView.
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_filter_list);
        }
    }
}
