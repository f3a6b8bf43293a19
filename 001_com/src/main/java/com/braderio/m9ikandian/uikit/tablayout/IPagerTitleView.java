package com.braderio.m9ikandian.uikit.tablayout;

/**
 * A title of a CommonNavigator; the navigator adds it as a View.
 */
public interface IPagerTitleView {

    /**
     * @param fraction 1 while the pager stands on this title's page, falling to 0 as it leaves
     */
    void onSelectedFraction(float fraction);
}
