/*
 * Serves as the base for film list adapters. It routes RecyclerView create and bind calls to
 * subclass hooks, keeps the parent view, and orders drawing so the focused child is drawn last.
 * FocusViewHolder makes each item focusable and scales it and sets its background when focus
 * changes. It then passes the change on to onItemFocusChanged in the subclass.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;

public abstract class BaseFilmAdapter<T extends BaseFilmAdapter.FocusViewHolder> extends BaseRecyclerAdapter<BaseFilmAdapter.FocusViewHolder> implements RecyclerView.ChildDrawingOrderCallback {

    /**
     * Set on each onCreateViewHolder call; the drawing order and the pre-Lollipop redraw in
     * FocusViewHolder both read it.
     */
    protected ViewGroup parent;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return onCreateItemViewHolder(parent, viewType);
    }

    // 获得焦点的子项最后绘制，使其显示在最上层
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Example: with 5 children and the focused one at index 1, the focused child swaps with
        // the last slot, so i=1 returns 4, i=4 returns 1, and the rest keep their index; with no
        // focused child, indexOfChild gives -1 and the order is unchanged.
        View focusedChild = parent.getFocusedChild();
        int focusedPosition = parent.indexOfChild(focusedChild);
        if (focusedPosition != -1) {
            if (focusedPosition == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                return focusedPosition;
            }
        }
        return i;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onItemFocusChanged(View itemView, boolean hasFocus, FocusViewHolder viewHolder);

    public class FocusViewHolder extends RecyclerView.ViewHolder {

        /**
         * A scale of 1.0 on both axes turns the focus animation off.
         */
        private float scaleX = 1.1f;
        private float scaleY = 1.1f;
        /**
         * As ARGB ints, -1 is opaque white and 0 is fully transparent; -2 tells the focus listener
         * to leave the background untouched.
         */
        private int focusBgColor = -1;
        private int unfocusBgColor = 0;

        public FocusViewHolder(final View itemView) {
            super(itemView);
            // Items with no focusable content are made focusable so D-pad navigation can land on
            // them.
            if (!itemView.hasFocusable()) {
                itemView.setFocusable(true);
            }
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        if (scaleX != 1.0f || scaleY != 1.0f) {
                            ViewCompat.animate(itemView).scaleX(scaleX).scaleY(scaleY).translationZ(1.0f).start();
                            // translationZ has no effect before Lollipop, so the parent is re-laid
                            // out and redrawn, which reapplies the drawing order.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && parent != null) {
                                parent.requestLayout();
                                parent.invalidate();
                            }
                        }
                        if (focusBgColor != -2) {
                            itemView.setBackgroundColor(focusBgColor);
                        }
                    } else {
                        if (scaleX != 1.0f || scaleY != 1.0f) {
                            ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        }
                        if (unfocusBgColor != -2) {
                            itemView.setBackgroundColor(unfocusBgColor);
                        }
                    }
                    // 调用子类重写的方法响应此回调
                    onItemFocusChanged(view, hasFocus, FocusViewHolder.this);
                }
            });
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public void setFocusBgColor(int focusBgColor) {
            this.focusBgColor = focusBgColor;
        }

        public void setUnfocusBgColor(int unfocusBgColor) {
            this.unfocusBgColor = unfocusBgColor;
        }

        public void setWidth(int width) {
            // Needs layout params already set on the item; the new size takes effect on the next
            // layout pass.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width;
            itemView.setLayoutParams(params);
        }

        public void setHeight(int height) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = height;
            itemView.setLayoutParams(params);
        }
    }
}
