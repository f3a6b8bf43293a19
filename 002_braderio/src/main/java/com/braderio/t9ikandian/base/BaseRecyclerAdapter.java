package com.braderio.t9ikandian.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the list adapters: item clicks go to the listener with the holder and its position, and
 * refresh/refreshItem redraw the list or one item.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, position);
                    }
                }
            });
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Redraws one item with a payload, so the item updates in place.
     */
    public void refreshItem(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }
}
