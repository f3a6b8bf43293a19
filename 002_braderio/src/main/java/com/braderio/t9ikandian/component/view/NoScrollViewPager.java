/*
 * Extends ViewPager so that page scrolling and touch handling hinge on one flag, scrollEnabled.
 * The flag starts false, either setCurrentItem overload sets it to true before changing page, and
 * setStatus sets it directly.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean scrollEnabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // While the flag is false, scroll positions requested of the pager are dropped.
        if (scrollEnabled) super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the flag true, both touch methods return false and leave the touch to the parent;
        // with it false, the stock pager handles it.
        return scrollEnabled ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        scrollEnabled = true;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        scrollEnabled = true;
        super.setCurrentItem(item);
    }

    public void setStatus(boolean status) {
        this.scrollEnabled = status;
    }
}
