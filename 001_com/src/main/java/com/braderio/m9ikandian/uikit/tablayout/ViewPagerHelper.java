package com.braderio.m9ikandian.uikit.tablayout;

import android.support.v4.view.ViewPager;

/**
 * Makes a MagicIndicator follow a ViewPager.
 */
public class ViewPagerHelper {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        bind(indicator, viewPager, null);
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager, final OnPageSelectedListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
