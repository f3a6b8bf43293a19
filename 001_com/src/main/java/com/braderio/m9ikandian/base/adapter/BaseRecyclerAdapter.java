package com.braderio.m9ikandian.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表适配器：onBindItem 填一项（可换掉这里设的点击），点击一项交给 ItemClickListener
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.onItemLongClick(holder, holder.getAdapterPosition());
                return true;
            }
        });
        onBindItem(holder, position);
    }

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    protected LongClickListener longClickListener;

    /**
     * 长按一项
     */
    public interface LongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setOnItemLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
