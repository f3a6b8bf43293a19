package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that tells its listener, after a scroll, which item now comes first.
 */
public class UpnpRecyclerView extends RecyclerView {

    public interface ScrollChangeListener {
        void onItemScrollChange(View view, int position);
    }

    private ScrollChangeListener listener;
    private int firstPosition = NO_POSITION;

    public UpnpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View first = getChildAt(0);
        if (listener == null || first == null) {
            return;
        }
        int position = getChildAdapterPosition(first);
        if (position != firstPosition) {
            firstPosition = position;
            listener.onItemScrollChange(first, position);
        }
    }
}
