/*
 * Sets horizontal gaps between grid items. An item whose layout position is a multiple of
 * spanCount gets 8 dp left and 14 dp right; every other item gets 0 dp left and 8 dp right. Top
 * and bottom stay unchanged.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private Context mContext;

    public ItemOffsetDecoration(int spanCount, Context context) {
        this.spanCount = spanCount;
        mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = dpToPx(8);
            outRect.right = dpToPx(14);
        } else {
            outRect.left = dpToPx(0);
            outRect.right = dpToPx(8);
        }
    }

    private int dpToPx(int dp) {
        DisplayMetrics r = mContext.getResources().getDisplayMetrics();
        // Density scaling truncated to int; at density 1.5, 8 dp gives 12 px and 14 dp gives 21
        // px.
        int px = (int) (dp * r.density);
        return px;
    }
}
