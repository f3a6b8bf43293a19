package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the control screens. While a screen takes the touches to control the TV
 * (setControl(true)), swiping does not turn the page.
 */
public class ScreenViewPager extends ViewPager {

    private boolean control;

    public ScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !control && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !control && super.onTouchEvent(ev);
    }
}
