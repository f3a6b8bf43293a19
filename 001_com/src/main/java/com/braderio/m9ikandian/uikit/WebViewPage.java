package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of web pages. While setIntercept(true) (a touch went down on a page's banner), the
 * page keeps the gesture and the pager does not take the swipe.
 */
public class WebViewPage extends ViewPager {

    private boolean intercept;

    public WebViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !intercept && super.onInterceptTouchEvent(ev);
    }
}
