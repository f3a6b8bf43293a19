package com.braderio.t9ikandian.component.utils.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页天气区域的布局
 */
public class ProportionLinearLayout extends LinearLayout {

    public ProportionLinearLayout(Context context) {
        super(context);
    }

    public ProportionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
