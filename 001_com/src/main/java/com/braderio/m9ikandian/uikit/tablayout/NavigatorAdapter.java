package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;

/**
 * Gives a CommonNavigator its titles and indicator.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
