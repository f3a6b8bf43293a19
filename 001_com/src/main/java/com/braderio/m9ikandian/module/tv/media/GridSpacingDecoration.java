/*
 * Gives every grid cell a 4 dp gap below it, and a 4 dp gap to its left unless it sits in the
 * first column, so the grid edge has no left margin.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 适用于网格布局间隔
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

   private int spanCount;
   private Context mContext;

   public GridSpacingDecoration(int layoutSpanCount, Context context) {
      spanCount = layoutSpanCount;
      mContext = context;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.bottom = dp2px(4);
      // A position divisible by spanCount lies in the first column: with spanCount 3, these are
      // positions 0, 3 and 6.
      if (parent.getChildLayoutPosition(view) % spanCount == 0) {
         outRect.left = dp2px(0);
      } else {
         outRect.left = dp2px(4);
      }
   }

   /**
    * dp 转 px
    *
    * @param dp
    * @return px
    */
   private int dp2px(int dp) {
      float scale = mContext.getResources().getDisplayMetrics().density;
      // The cast truncates: 4 dp at density 2.75 gives 11 px.
      return (int) (dp * scale);
   }
}
