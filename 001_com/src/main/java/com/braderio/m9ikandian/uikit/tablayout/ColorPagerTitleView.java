package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Title that takes the selected colour while its page is the nearer one, else the normal colour.
 */
public class ColorPagerTitleView extends TextView implements IPagerTitleView {

    protected int normalColor;
    protected int selectedColor;

    /**
     * Paddings in dp.
     */
    public ColorPagerTitleView(Context context, int left, int top, int right, int bottom) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding(UIUtil.dip2px(context, left), UIUtil.dip2px(context, top),
                UIUtil.dip2px(context, right), UIUtil.dip2px(context, bottom));
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelectedFraction(float fraction) {
        setTextColor(fraction >= 0.5f ? selectedColor : normalColor);
    }
}
