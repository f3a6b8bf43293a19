package com.braderio.m9ikandian.uikit.tablayout;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * Title whose colour blends from the normal to the selected colour as its page comes in.
 */
public class ColorTransitionPagerTitleView extends ColorPagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    /**
     * @param padding left and right padding in dp
     */
    public ColorTransitionPagerTitleView(Context context, int padding) {
        this(context, padding, 0, padding, 0);
    }

    public ColorTransitionPagerTitleView(Context context, int left, int top, int right, int bottom) {
        super(context, left, top, right, bottom);
    }

    @Override
    public void onSelectedFraction(float fraction) {
        setTextColor((Integer) EVALUATOR.evaluate(fraction, normalColor, selectedColor));
    }
}
