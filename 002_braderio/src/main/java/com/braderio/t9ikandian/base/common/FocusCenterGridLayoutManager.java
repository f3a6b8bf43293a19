/*
 * Drives D-pad focus in a RecyclerView grid so that the newly focused item is smoothly scrolled to
 * the middle of the list. onInterceptFocusSearch works out the neighbour's adapter position from
 * the span count and orientation, scrolls it toward the centre and decides which view gets focus.
 * When the target is not completely visible, focus stays where it is and the target is kept in
 * pendingFocusView. onScrollStateChanged then focuses it once the scroll starts settling. Searches
 * less than 300 ms apart are held on the current view. An optional listener can replace the chosen
 * view.
 */
package com.braderio.t9ikandian.base.common;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class FocusCenterGridLayoutManager extends GridLayoutManager {

    private View lastFocusedView;
    private OnFocusSearchListener focusListener;
    private String focusTag;
    /**
     * Time of the last handled search, used to hold repeated key presses to one move per 300 ms.
     */
    private long lastSearchTime;
    private Handler handler = new Handler();
    /**
     * Set only when the target item lies outside the completely visible range. It is cleared in
     * onScrollStateChanged after it receives focus.
     */
    private View pendingFocusView;

    public FocusCenterGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FocusCenterGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    public void setOnFocusSearchListener(OnFocusSearchListener listener, String tag) {
        focusListener = listener;
        focusTag = tag;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        setOnFocusSearchListener(listener, null);
    }

    @Override
    public View onInterceptFocusSearch(final View focused, int direction) {
        View result = null;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSearchTime < 300) {
            // Returning the focused view keeps focus in place, so a held key does not skip several
            // items at once.
            return focused;
        }
        lastSearchTime = currentTime;
        getItemCount();
        int spanCount = getSpanCount();
        int position = getPosition(focused);
        int[] loc = new int[2];
        focused.getLocationInWindow(loc);
        // With spanCount 6 in a vertical grid, position 8 goes to 2 on up, 14 on down and 9 on
        // right. In a horizontal grid the span step moves left and right instead. Other directions
        // leave the position unchanged.
        if (getOrientation() == VERTICAL) {
            switch (direction) {
                case View.FOCUS_UP:
                    position = position - spanCount;
                    break;
                case View.FOCUS_DOWN:
                    position = position + spanCount;
                    break;
                case View.FOCUS_LEFT:
                    position--;
                    break;
                case View.FOCUS_RIGHT:
                    position++;
                    break;
            }
        } else {
            switch (direction) {
                case View.FOCUS_UP:
                    position--;
                    break;
                case View.FOCUS_DOWN:
                    position++;
                    break;
                case View.FOCUS_LEFT:
                    position = position - spanCount;
                    break;
                case View.FOCUS_RIGHT:
                    position = position + spanCount;
                    break;
            }
        }
        View nextFocused = findViewByPosition(position);
        // findViewByPosition gives null for a position that is not laid out, including
        // out-of-range ones such as -6, and that case goes to the default search below.
        if (nextFocused != null && nextFocused != focused) {
            if (getOrientation() == VERTICAL) {
                int screenH = getHeight();
                int scrollViewHeight = screenH;
                int scrollTop = nextFocused.getHeight();
                // Offset from the top that centres the target. With a list height of 1000 and an
                // item height of 200 this is 400, so an item whose top is at 700 gives ty = 300,
                // and the scroll leaves the item at 400–600.
                int scrollHeight = scrollViewHeight / 2 - scrollTop / 2;
                int ty = nextFocused.getTop() - scrollHeight;
                Log.d("FocusCenterGridLayout", "onInterceptFocusSearch: " + ty);
                // target lies outside the visible range: keep focus until the scroll starts
                if (findLastCompletelyVisibleItemPosition() < position || position < findFirstCompletelyVisibleItemPosition()) {
                    // The listener below then receives the current view as nextFocusView, because
                    // the real target is focused later.
                    pendingFocusView = nextFocused;
                    nextFocused = focused;
                }
                ((RecyclerView) focused.getParent()).smoothScrollBy(0, ty);
            } else {
                int screenW = getWidth();
                int scrollViewHeight = screenW;
                int scrollTop = nextFocused.getWidth();
                int scrollHeight = scrollViewHeight / 2 - scrollTop / 2;
                // Same centring as the vertical branch, using the width and left edge. No focus is
                // deferred in this orientation.
                int ty = nextFocused.getLeft() - scrollHeight;
                ((RecyclerView) focused.getParent()).smoothScrollBy(ty, 0);
            }
        } else {
            // No distinct neighbour was found, so the grid's own interception decides.
            nextFocused = super.onInterceptFocusSearch(focused, direction);
        }
        if (nextFocused != null) {
            Log.d("FocusCenterGridLayout", "onInterceptFocusSearch: " + nextFocused.toString());
        } else {
            Log.d("FocusCenterGridLayout", "onInterceptFocusSearch: " + result);
        }
        // Records the view that had focus when the search began, not the one focus moves to.
        lastFocusedView = focused;
        if (focusListener != null) {
            int pos = getPosition(focused);
            // A non-null view from the listener wins. A null leaves result null, which lets the
            // framework's normal focus search run instead of the computed neighbour.
            View v = focusListener.onFocusSearch(focused, nextFocused, pos, direction, focusTag);
            if (v != null) {
                result = v;
            }
        } else {
            result = nextFocused;
        }
        return result;
    }

    public interface OnFocusSearchListener {
        /**
         * return result View to intercept
         *
         * @param focusedView       current focused View
         * @param nextFocusView     nextFocused View
         * @param focusedPos        focused View' position
         * @param searchDirection   direction
         * @param tag
         * @return View  result View,return null if you don't want to intercept
         */
        View onFocusSearch(View focusedView, View nextFocusView, int focusedPos, int searchDirection, String tag);
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // SETTLING is reported when the smooth scroll started in onInterceptFocusSearch begins,
        // which is when the deferred target gets focus.
        if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            Log.d("FocusCenterGridLayout", "onScrollStateChanged: 自动滚动开始");
            if (pendingFocusView != null) {
                pendingFocusView.requestFocus();
                pendingFocusView = null;
            }
        }

    }
}
