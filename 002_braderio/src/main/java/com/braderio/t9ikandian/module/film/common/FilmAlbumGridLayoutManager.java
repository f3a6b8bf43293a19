/*
 * A GridLayoutManager for album film lists that takes over D-pad focus search: it computes the
 * target adapter position, scrolls to it and returns that view. Layout is left to
 * GridLayoutManager, and the three constructors pass straight to the superclass.
 */
package com.braderio.t9ikandian.module.film.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 专辑 影片列表的 GridLayoutManager
 */
public class FilmAlbumGridLayoutManager extends GridLayoutManager {

    public FilmAlbumGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FilmAlbumGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FilmAlbumGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    /**
     * Focus search over the album grid, whose first row holds items 0 and 1 and every later row three
     * items: DOWN from 0 and UP from 2 step by 2, every other move by 3. From 2, DOWN gives 5.
     */
    @Override
    public View onInterceptFocusSearch(View view, int i) {
        //当前可见的列数
        int visibleColon = 3;
        getSpanCount();
        final int itemCount = getItemCount();
        // Adapter position of the focused child, the base for every step below.
        final int prevFocusPosition = getPosition(view);
        if(prevFocusPosition == 0 || (prevFocusPosition == 2 && i == View.FOCUS_UP)){
            visibleColon = 2;
        }
        //下一个聚焦项的位置
        int viewIndex = prevFocusPosition;
        // Example: from 1, DOWN gives 4; from 4, UP gives 1; from 3, LEFT gives 2. Directions not
        // listed, such as FOCUS_FORWARD, leave viewIndex unchanged, so the focused view is found
        // again.
        switch (i){
            case View.FOCUS_RIGHT:
                viewIndex = prevFocusPosition + 1;
                break;
            case View.FOCUS_DOWN:
                viewIndex = prevFocusPosition + visibleColon;
                break;
            case View.FOCUS_LEFT:
                viewIndex = prevFocusPosition - 1;
                break;
            case View.FOCUS_UP:
                viewIndex = prevFocusPosition - visibleColon;
                break;

        }
        // An out-of-range target returns the current view, keeping focus in place at the grid's
        // edges. findViewByPosition gives null if the target is not yet laid out, and a null
        // return lets RecyclerView's normal focus search proceed.
        if (viewIndex >= 0 && viewIndex < itemCount) {
            scrollToPosition(viewIndex);
            return findViewByPosition(viewIndex);
        }
        return view;
    }
}
