package com.braderio.t9ikandian.component.utils.percent;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

/**
 * 按比例布局的 RelativeLayout: children take the percent sizes and margins of PercentRelativeLayout.
 */
public class ProportionRelativeLayout extends PercentRelativeLayout {

    public ProportionRelativeLayout(Context context) {
        super(context);
    }

    public ProportionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
