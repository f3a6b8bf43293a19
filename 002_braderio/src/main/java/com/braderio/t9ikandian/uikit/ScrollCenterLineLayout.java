/*
 * LinearLayout that logs each focus search, with its direction and the view found, without
 * changing which view receives focus.
 */
package com.braderio.t9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class ScrollCenterLineLayout extends LinearLayout {
    public ScrollCenterLineLayout(Context context) {
        super(context);
    }

    public ScrollCenterLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCenterLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Log.d("ScrollCenterLineLayout", "focusSearch direction: " + direction);
        // Direction is one of the View FOCUS_ constants. The parent's result, including null when
        // no view lies that way, is returned unchanged.
        View view = super.focusSearch(focused, direction);
        if(view != null)
            Log.d("ScrollCenterLineLayout", "focusSearch view: " + view.toString());
        else
            Log.d("ScrollCenterLineLayout", "focusSearch view: null");
        return view;
    }
}
