package com.braderio.t9ikandian.component.utils.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页天气图标的图片视图
 */
public class ProportionImageView extends ImageView {

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
