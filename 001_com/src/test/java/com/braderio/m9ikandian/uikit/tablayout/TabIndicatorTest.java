package com.braderio.m9ikandian.uikit.tablayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorTest {

    @Test
    public void selectedTitleFollowsThePagerAndPageSelectionIsReported() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        MagicIndicator magicIndicator = new MagicIndicator(activity, null);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorPagerTitleView titleView = new ColorTransitionPagerTitleView(context, 12);
                titleView.setText("tab" + index);
                titleView.setNormalColor(Color.GRAY);
                titleView.setSelectedColor(Color.RED);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator2(context);
            }
        });
        magicIndicator.setNavigator(navigator);
        final StringBuilder selected = new StringBuilder();
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPagerHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                selected.append(position);
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(magicIndicator, new LinearLayout.LayoutParams(-1, 100));
        root.addView(viewPager, new LinearLayout.LayoutParams(-1, 800));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup titles = (ViewGroup) ((ViewGroup) navigator.getChildAt(0)).getChildAt(0);
        assertEquals(Color.RED, ((TextView) titles.getChildAt(0)).getCurrentTextColor());
        viewPager.setCurrentItem(2, false);
        assertEquals("2", selected.toString());
        assertEquals(Color.GRAY, ((TextView) titles.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) titles.getChildAt(2)).getCurrentTextColor());
    }
}
