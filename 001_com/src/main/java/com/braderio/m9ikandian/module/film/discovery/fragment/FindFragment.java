/*
 * Shows a two-tab pager, with an article page and a short-video page, under a custom tab strip,
 * and reports how long the user stays on each tab. initViews fills the title and fragment lists,
 * sets a pager adapter over the child fragment manager, then setupTabs builds a navigator from the
 * same titles and binds it to the ViewPager. Each page selection goes to reportTabChange, which
 * sends a page-stay event and then moves startTime and the static lastPageCode forward. onResume
 * and becoming visible restart the timer.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator2;
import com.braderio.m9ikandian.uikit.tablayout.IPagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.UIUtil;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {
    private CommonNavigator navigator;

    /**
     * Page fragments and titles are read by the same index from pageFragments and tabTitles, which
     * initData fills before the adapter is set; getCount is 0 while tabTitles is null.
     */
    private class FindPagerAdapter extends FragmentPagerAdapter {
        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);

        }
    }

    private FindPagerAdapter pagerAdapter;

    private MagicIndicator magicIndicator;

    private ViewPager viewPager;

    private List<String> tabTitles;

    private List<Fragment> pageFragments;

    public static final String TAG = "FindFragment";

    //发现页
    public static final String FIND_PAGE_TYPE = "find";

    /**
     * Page codes for the two tabs; a tab's own code is sent as pageCode, then kept as lastPageCode
     * for the next report.
     */
    public static final String COMMENT_PAGE_CODE = "65";

    public static final String VIDEO_PAGE_CODE = "10010";

    /**
     * Tab indexes follow the order in initData: the comment title and HotArticleFragment at 0, the
     * video title and ShortVideoFragment at 1.
     */
    public static final int TAB_COMMENT = 0;

    public static final int TAB_VIDEO = 1;

    /**
     * Static, so every FindFragment instance shares it; it stays "0" until the first tab report
     * replaces it.
     */
    public static String lastPageCode = "0";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        initViews();
        selectInitialTab();
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.vp_find);

        initData();
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupTabs();

    }

    private void initData() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.find_tab_comment));
        tabTitles.add(getString(R.string.find_tab_video));

        pageFragments = new ArrayList<>();
        HotArticleFragment hotArticleFragment = new HotArticleFragment();
        pageFragments.add(hotArticleFragment);
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        pageFragments.add(shortVideoFragment);
    }

    private void selectInitialTab() {
        // 上报默认显示的第一页
        reportTabChange(TAB_COMMENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the timer here keeps time spent paused out of the next reported duration.
        startTime = System.currentTimeMillis();
    }

    private boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it; becoming visible in a parent pager restarts
        // the stay timer.
        userVisible = getUserVisibleHint();
        if (userVisible) {
            startTime = System.currentTimeMillis();
        }
    }

    private void setupTabs() {

        navigator = new CommonNavigator(getActivity());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Clicking a title only moves the ViewPager; any reporting comes from the
                // page-selected listener bound below.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context, 18);
                colorTransitionPagerTitleView.setText(tabTitles.get(position));
                colorTransitionPagerTitleView.setTextSize(14f);
                colorTransitionPagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.text_color_very_light));
                colorTransitionPagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.main));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator2 indicator = new LinePagerIndicator2(context);
                indicator.setMode(LinePagerIndicator2.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getActivity().getResources().getColor(R.color.main));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);

        // On every selection reportTabChange runs first; for position 0 az then receives 1 right
        // after reportTabChange passed it 2.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPagerHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                reportTabChange(position);
                if (position == TAB_COMMENT) {
                    fm.jiecao.jcvideoplayer_lib.component.a.b_2.Wv().az(1);
                }
            }
        });
        // 先ui上选中热文
        navigator.getAdapter().getTitleView(getActivity(), TAB_COMMENT);
    }

    /**
     * Set when the fragment object is built, then reset by onResume, by becoming visible and by
     * each report.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Example: startTime 1000 and a selection at 61000 send duration "60000", time "61000" and the
     * previous lastPageCode, then set startTime to 61000 and lastPageCode to this tab's code.
     * Positions other than 0 and 1 send nothing and leave the timer running.
     */
    private void reportTabChange(int position) {
        long stopTime = System.currentTimeMillis();
        if (position == TAB_COMMENT) {
            fm.jiecao.jcvideoplayer_lib.component.a.b_2.Wv().az(2);
            long durationMinus = stopTime - startTime;
            reportEvent(ApiConstants.getDeviceId(), COMMENT_PAGE_CODE, FIND_PAGE_TYPE, NetworkUtils.isWifi(getActivity()), "0", durationMinus + "", stopTime + "", lastPageCode, "");
            startTime = stopTime;
            lastPageCode = COMMENT_PAGE_CODE;
        } else if (position == TAB_VIDEO) {
            fm.jiecao.jcvideoplayer_lib.component.a.b_2.Wv().az(1);
            long durationMinus = stopTime - startTime;
            reportEvent(ApiConstants.getDeviceId(), VIDEO_PAGE_CODE, FIND_PAGE_TYPE, NetworkUtils.isWifi(getActivity()), "0", durationMinus + "", stopTime + "", lastPageCode, "");
            startTime = stopTime;
            lastPageCode = VIDEO_PAGE_CODE;
        }
    }

    /**
     * Turns the wifi flag into "1" or "0" and passes the other strings through; the parameter
     * named startTime receives the stop time from reportTabChange.
     */
    private void reportEvent(String deviceId, String pageCode, String pageType, boolean wifi, String id, String durationMins,
                             String startTime, String lastpageCode, String extra) {
        String wifiStr = wifi ? "1" : "0";
        new EventReporter(ApiClient.getInstance()).reportPageStay(deviceId, pageCode, pageType, wifiStr, id,
                durationMins, startTime, lastpageCode, extra);
    }

}
