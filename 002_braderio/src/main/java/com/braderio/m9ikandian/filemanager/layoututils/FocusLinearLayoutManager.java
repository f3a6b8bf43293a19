/*
 * Steers D-pad focus in a RecyclerView linear list by adapter position. When the default search
 * fails, onFocusSearchFailed uses the super call only to learn whether a move exists, then picks
 * the target through getTargetPosition, which combines getDirectionStep and isOutOfRange. A step
 * of 0, from horizontal orientation or an unknown direction, makes the target equal to the current
 * position. onInterceptFocusSearch runs before any default search and may answer FOCUS_DOWN
 * itself.
 */
package com.braderio.m9ikandian.filemanager.layoututils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context mContext) {
        super(mContext);
    }

    public FocusLinearLayoutManager(Context mContext, int orientation, boolean reverseLayout) {
        super(mContext, orientation, reverseLayout);
    }


    public FocusLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A null from super ends the search here, so the computed target is only used when super
        // found somewhere to go.
        View view = super.onFocusSearchFailed(focused, direction, recycler, state);
        if (view == null) {
            // 父类找不到可聚焦的view时直接返回null
            return null;
        } else {
            final int currentPosition = getPosition(focused);


            // 计算将要聚焦的item位置。
            final int targetPosition = getTargetPosition(currentPosition, direction);
            Log.i("test_focus", "获得焦点失败");


            // The super call only decides whether a move exists; the view returned is
            // findViewByPosition(targetPosition), not the one super picked.
            return findViewByPosition(targetPosition);
        }
    }

    /**
     * Worked example in a vertical list of 5 items: FOCUS_DOWN from position 2 gives step 1 and
     * returns 3, while from position 4 the destination 5 is not below getItemCount(), so it stays
     * at 4.
     */
    protected int getTargetPosition(int currentPosition, int direction) {
        int directionStep = getDirectionStep(direction);
        return isOutOfRange(currentPosition, directionStep) ? currentPosition : currentPosition + directionStep;
    }

    // 线性布局按每行一个item判断是否越界
    private boolean isOutOfRange(int currentPosition, int directionStep) {
        int spanCount = 1;
        // A step of ±1 is checked against adapter bounds, so FOCUS_UP from position 0 gives dest
        // -1 and is out of range.
        if (Math.abs(directionStep) == 1) {
            int dest = currentPosition + directionStep;
            return dest < 0 || dest >= getItemCount();
        } else {
            int dest = currentPosition + directionStep;
            return !(dest >= 0 || dest < spanCount);
        }

    }

    // 只有竖向布局时返回步进，否则返回0
    protected int getDirectionStep(int direction) {
        int orientation = getOrientation();
        // LEFT and UP both map to -1 and RIGHT and DOWN both to +1, so horizontal arrow keys also
        // walk through the vertical list one item at a time.
        if (orientation == VERTICAL) {
            switch (direction) {
                case View.FOCUS_LEFT:   //向左走
                    return -1;
                case View.FOCUS_UP:   //向上走
                    return -1;
                case View.FOCUS_RIGHT:   //向右走
                case View.FOCUS_DOWN:   //向下走
                    return 1;
                default:
                    break;
            }
        }
        return 0;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {

        // The position is read before the direction check, so it is computed for every direction.
        int curPoistion = getPosition(focused);
        int itemCount = getItemCount();
        getOrientation();

        // FOCUS_DOWN returns getChildAt(getChildCount() + 1) when that is non-null, and only otherwise falls back to
        // the default search.
        if (direction == View.FOCUS_DOWN) {
            View next = getChildAt(getChildCount() + 1);
            if (next != null) {
                return next;
            }
        }

        return super.onInterceptFocusSearch(focused, direction);
    }
}
