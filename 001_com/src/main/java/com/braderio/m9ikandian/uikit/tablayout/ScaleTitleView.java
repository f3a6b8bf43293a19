package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;

/**
 * Title shown at full size while its page is selected, smaller as the page leaves.
 */
public class ScaleTitleView extends ColorPagerTitleView {

    private static final float MIN_SCALE = 0.8f;

    /**
     * @param padding left and right padding in dp
     */
    public ScaleTitleView(Context context, int padding) {
        super(context, padding, 0, padding, 0);
    }

    @Override
    public void onSelectedFraction(float fraction) {
        super.onSelectedFraction(fraction);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * fraction;
        setScaleX(scale);
        setScaleY(scale);
    }
}
