package com.braderio.m9ikandian.filemanager.layoututils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Focus moves follow adapter positions in a grid that uses getSpanCount() items per line: columns when
 * vertical, rows when horizontal. The default focus search does not pick the target.
 */
public class FocusGridLayoutManager extends GridLayoutManager {


    public FocusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FocusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public int getChildCount() {
        return super.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return super.getChildAt(index);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public View getFocusedChild() {
        return super.getFocusedChild();
    }

    @Override
    public int getPosition(View view) {
        return super.getPosition(view);
    }

    @Override
    public int getSpanCount() {
        return super.getSpanCount();//spancount
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View view = super.onFocusSearchFailed(focused, direction, recycler, state);
        if (view == null) {
            // 父类找不到可聚焦的view时直接返回null
            return null;
        } else {
            final int currentPosition = getPosition(focused);


            // 计算将要聚焦的item位置。
            final int targetPosition = getTargetPosition(currentPosition, direction);
            Log.i("test_focus", "获得焦点失败");



            // The super call only decides whether a move is possible. When it finds a view, the
            // one returned is findViewByPosition(targetPosition), so focus follows the computed position.
            return findViewByPosition(targetPosition);
        }
    }

    /**
     * 根据方向，返回应该聚焦的item位置，如果不合法则返回当前位置。
     *
     * @param currentPosition 当前item位置
     * @param direction       方向
     * @return 应该聚焦的item位置，如果不合法则返回当前位置
     */
    protected int getTargetPosition(int currentPosition, int direction) {
        // A step of 0, from any direction other than the four arrows, leaves the position
        // unchanged.
        int directionStep = getDirectionStep(direction);
        return isOutOfRange(currentPosition, directionStep) ? currentPosition : currentPosition + directionStep;
    }

    /**
     * 根据方向，返回将要聚焦的位置的步进。如果是后一个，返回正数。如果是前一个，返回负数。其他情况返回0。
     *
     * @param direction View.FOCUS_LEFT, View.FOCUS_UP, View.FOCUS_RIGHT, View.FOCUS_DOWN
     * @return 将要聚焦的位置的步进
     */
    protected int getDirectionStep(int direction) {
        int spanCount = getSpanCount();
        int orientation = getOrientation();
        // Orientation 1 and 0 match RecyclerView VERTICAL and HORIZONTAL. With 4 per line
        // vertically, UP from position 9 gives 9 - 4 = 5.
        if (orientation == VERTICAL) {   //竖向
            switch (direction) {
                case View.FOCUS_LEFT:   //向左走
                    return -1;
                case View.FOCUS_UP:   //向上走
                    return -spanCount;
                case View.FOCUS_RIGHT:   //向右走
                    return 1;
                case View.FOCUS_DOWN:   //向下走
                    return spanCount;
                default:
                    break;
            }
        } else if (orientation == HORIZONTAL) {   //横向
            switch (direction) {
                case View.FOCUS_LEFT:   //向左走
                    return -spanCount;
                case View.FOCUS_UP:   //向上走
                    return -1;
                case View.FOCUS_RIGHT:   //向右走
                    return spanCount;
                case View.FOCUS_DOWN:   //向下走
                    return 1;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * 判断将要移动到targetPosition是否越界。
     *
     * @param currentPosition 当前位置
     * @param directionStep   移动步进
     * @return true表示越界，false表示没有越界。
     */
    private boolean isOutOfRange(int currentPosition, int directionStep) {
        int spanCount = getSpanCount();
        // rowStart is the index within the line. With spanCount 4, position 7 gives 3, and RIGHT
        // gives 4, which is out of range, so focus stays on 7.
        if (Math.abs(directionStep) == 1) {
            int rowStart = currentPosition % spanCount;
            int dest = rowStart + directionStep;
            return dest < 0 || dest >= spanCount;
        } else {
            int dest = currentPosition + directionStep;
            return dest < 0 || dest >= getItemCount();
        }

    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // FOCUS_DOWN from one of the last four attached children keeps focus on the current view
        // when its position is past findLastVisibleItemPosition() or among the last four adapter positions. For example,
        // with 10 items that is positions 6 to 9.
        if(direction==View.FOCUS_DOWN){
            int curPoistion=getPosition(focused);
            int target = getTargetPosition(curPoistion, direction);
            int childCount=getChildCount();
            int itemCount=getItemCount();
            // With no attached children, focus stays where it is.
            if (childCount<=0){
                return focused;
            }
            // 只检查最后4个子view
            int min=childCount>=4?childCount-4:0;
            for (int i=min;i<childCount;i++){
                if(getChildAt(i)==focused){
                    if(curPoistion>findLastVisibleItemPosition()||(curPoistion>=(itemCount>=4?(itemCount-4):0)&&curPoistion<itemCount)){
                        return focused;
                    }else {
                        break;
                    }
                }
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
