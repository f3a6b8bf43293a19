/*
 * Centres the focused item of a one-dimensional RecyclerView during D-pad navigation and can
 * scroll any adapter position to the centre on request. onInterceptFocusSearch moves one step
 * along the list's axis, throttles searches to one per 300 ms, smooth-scrolls the neighbour to the
 * middle and lets an optional listener replace the result. scrollToFocusPosition centres an item
 * that is already on screen straight away. For an off-screen item it first scrolls the item into
 * view and sets pendingScroll, and onScrollStateChanged finishes the centring once scrolling goes
 * idle. The requested position and the pendingScroll flag are shared between those two methods.
 */
package com.braderio.t9ikandian.base.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class FocusCenterLineLayoutManager extends LinearLayoutManager {

    /**
     * Holds the view that had focus when the latest search began, and is read by getFocusView.
     */
    private View lastFocusedView;
    private OnFocusSearchListener focusListener;
    private String focusTag;
    private long lastSearchTime;
    /**
     * Target of the last scrollToFocusPosition call, read again by onScrollStateChanged for the
     * second, centring scroll.
     */
    private int pendingPosition;
    /**
     * True while a jump to an off-screen position still needs its centring pass.
     */
    private boolean pendingScroll;

    /**
     * Until a focus search has run, this falls back to the view returned by findViewByPosition(findFirstCompletelyVisibleItemPosition()).
     */
    public View getFocusView() {
        // Filled lazily. After any focus search it holds the view that was focused when that
        // search started.
        if (lastFocusedView == null) {
            lastFocusedView = findViewByPosition(findFirstCompletelyVisibleItemPosition());
        }
        return lastFocusedView;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener, String tag) {
        focusListener = listener;
        focusTag = tag;
    }


    public FocusCenterLineLayoutManager(Context context) {
        super(context);
    }

    public FocusCenterLineLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(final View focused, int direction) {
        View result = null;
        Log.d("TvLineLayoutManager", "focusChange: " + direction);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSearchTime < 300) {
            // Returning the current view holds focus during the 300 ms window.
            return focused;
        }
        lastSearchTime = currentTime;
        getItemCount();
        int position = getPosition(focused);
        int[] loc = new int[2];
        focused.getLocationInWindow(loc);
        // Directions across the list's axis leave the position unchanged. findViewByPosition then
        // returns the focused view itself, so those keys fall through to the default search.
        if (getOrientation() == VERTICAL) {
            switch (direction) {
                case View.FOCUS_UP:
                    position--;
                    break;
                case View.FOCUS_DOWN:
                    position++;
                    break;
            }
        } else {
            switch (direction) {
                case View.FOCUS_LEFT:
                    position--;
                    break;
                case View.FOCUS_RIGHT:
                    position++;
                    break;
            }
        }
        View nextFocused = findViewByPosition(position);
        if (nextFocused != null && nextFocused != focused) {
            if (getOrientation() == VERTICAL) {
                int screenH = getHeight();
                int scrollViewHeight = screenH;
                int scrollTop = nextFocused.getHeight();
                int scrollHeight = scrollViewHeight / 2 - scrollTop / 2;
                // Distance that centres the neighbour. With a height of 900 and an item height of
                // 100, scrollHeight is 400, so a top of 600 scrolls by 200.
                int ty = nextFocused.getTop() - scrollHeight;
                ((RecyclerView) focused.getParent()).smoothScrollBy(0, ty);
            } else {
                int screenW = getWidth();
                int scrollViewHeight = screenW;
                int scrollTop = nextFocused.getWidth();
                int scrollHeight = scrollViewHeight / 2 - scrollTop / 2;
                // The same centring measured along the width, for horizontal lists.
                int ty = nextFocused.getLeft() - scrollHeight;
                ((RecyclerView) focused.getParent()).smoothScrollBy(ty, 0);
            }
        } else {
            // No different neighbour is laid out, so LinearLayoutManager's own interception is
            // used.
            nextFocused = super.onInterceptFocusSearch(focused, direction);
        }
        if (nextFocused != null) {
            Log.d("TvLineLayoutManager", "onInterceptFocusSearch: " + nextFocused.toString());
        } else {
            Log.d("TvLineLayoutManager", "onInterceptFocusSearch: " + result);
        }
        lastFocusedView = focused;
        if (focusListener != null) {
            int pos = getPosition(focused);
            // A non-null view from the listener replaces the neighbour. A null leaves result null,
            // which hands the search to the framework's default focus finding.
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


    public void scrollToFocusPosition(int pendingPosition) {
        // Positions at or before the first visible item and positions after the last visible item
        // are treated as off-screen. Positions in between are centred at once. Only vertical
        // offsets are applied.
        this.pendingPosition = pendingPosition;
        int firstVisibleItemPosition = findFirstVisibleItemPosition();
        int lastVisibleItemPosition = findLastVisibleItemPosition();
        System.out.println(firstVisibleItemPosition + "  " + lastVisibleItemPosition);
        // The first visible view supplies both the parent RecyclerView and the item height used
        // for centring.
        final View v = findViewByPosition(findFirstVisibleItemPosition());
        if (v == null) {
            // When nothing is laid out, the method returns without scrolling, but pendingPosition
            // has already been updated.
            return;
        }
        //不可见
        if (pendingPosition <= firstVisibleItemPosition) {
            ((RecyclerView) v.getParent()).smoothScrollToPosition(pendingPosition);
            // smoothScrollToPosition only brings the item into view. The flag makes
            // onScrollStateChanged centre it when the scroll stops.
            pendingScroll = true;
        } else if (pendingPosition <= lastVisibleItemPosition) {
            //可见
            final View element = findViewByPosition(this.pendingPosition);
            final int screenH = getHeight();
            int scrollViewHeight = screenH;
            // The height comes from the first visible item, not the target, so centring is exact
            // only when items share a height. With a height of 800 and items of 100, scrollHeight
            // is 350.
            int scrollTop = v.getHeight();
            int scrollHeight = scrollViewHeight / 2 - scrollTop / 2;
            if (element != null) {
                // A target at top 550 with scrollHeight 350 scrolls down by 200.
                int ty = element.getTop() - scrollHeight;
                ((RecyclerView) v.getParent()).smoothScrollBy(0, ty);
            }
        } else {
            //不可见
            ((RecyclerView) v.getParent()).smoothScrollToPosition(pendingPosition);
            pendingScroll = true;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // after a jump to an off-screen position, center the target once scrolling stops
        if (state == RecyclerView.SCROLL_STATE_IDLE && pendingScroll) {
            // Cleared before the centring scroll starts, so the idle state that follows that
            // scroll does not trigger another pass.
            pendingScroll = false;
            final View v = findViewByPosition(findFirstVisibleItemPosition());
            final View element = findViewByPosition(pendingPosition);
            final int screenH = getHeight();
            int scrollViewHeight = screenH;
            int scrollTop = v.getHeight();
            int scrollHeight = scrollViewHeight / 2 - scrollTop / 2;
            if (element != null) {
                // The offset is computed the same way as the visible case in
                // scrollToFocusPosition, now that the target is laid out.
                int ty = element.getTop() - scrollHeight;
                Log.d("TvLineLayoutManager", "onScrollStateChanged: ty: " + ty);
                ((RecyclerView) v.getParent()).smoothScrollBy(0, ty);
            }
        }
    }
}
