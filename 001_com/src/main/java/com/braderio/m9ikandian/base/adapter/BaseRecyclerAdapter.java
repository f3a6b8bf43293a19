package com.braderio.m9ikandian.base.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 列表适配器：点击一项交给 ItemClickListener
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
