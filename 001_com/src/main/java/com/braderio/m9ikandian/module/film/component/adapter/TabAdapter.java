package com.braderio.m9ikandian.module.film.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.module.film.R;

import java.util.List;

/**
 * 栏目管理的栏目格子：type 0 显示的栏目（点击交给 OnTabClickListener），1 隐藏的栏目（点击交给 ItemClickListener）
 */
public class TabAdapter extends BaseRecyclerAdapter<TabAdapter.TabViewHolder> {
    private final List<HomeTabInfo> tabs;
    private final int type;
    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {
        void onTabClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public TabAdapter(List<HomeTabInfo> tabs, int type) {
        this.tabs = tabs;
        this.type = type;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tab, parent, false));
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final TabViewHolder holder = (TabViewHolder) viewHolder;
        holder.nameView.setText(tabs.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (type == 0 && onTabClickListener != null) {
                    onTabClickListener.onTabClick(holder, position);
                } else if (type == 1 && itemClickListener != null) {
                    itemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        TabViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_home_tab);
        }
    }
}
