package com.braderio.m9ikandian.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The bars of the APK list (its top bar and the loading bar), shown or hidden as the list loads.
 */
public class FitWrapLayout extends RelativeLayout {

    public FitWrapLayout(Context context) {
        super(context);
    }

    public FitWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
