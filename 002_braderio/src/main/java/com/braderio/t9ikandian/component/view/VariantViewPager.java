/*
 * Extends ViewPager so that swiping can be switched off with a boolean attribute, index 0 of
 * R.styleable.VariantViewPager, which defaults to true. When swiping is off, the pager neither
 * intercepts nor consumes touches, and the two-argument setCurrentItem ignores the request. The
 * one-argument setCurrentItem always passes on to ViewPager.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.braderio.t9ikandian.R;


public class VariantViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public VariantViewPager(Context context) {
        super(context);
    }

    public VariantViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VariantViewPager);
        swipeEnabled = styledAttributes.getBoolean(0, true);
        styledAttributes.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, the && stops before super is called and false is returned.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (swipeEnabled) {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
