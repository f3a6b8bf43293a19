package com.braderio.m9ikandian.uikit.tablayout;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title of a CommonNavigator; the navigator lays it over its titles as
 * a View.
 */
public interface IPagerIndicator {

    /**
     * @param titles the navigator's title views, in this view's coordinates
     * @param position the page shown at the left, as ViewPager reports it
     * @param positionOffset how far the pager has moved from it to the next page, 0 to 1
     */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
