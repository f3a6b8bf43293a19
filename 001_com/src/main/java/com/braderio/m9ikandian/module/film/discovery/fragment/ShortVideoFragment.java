/*
 * Shows short videos as tabs, one tab per category returned by the server. When the view is set
 * up, it first moves the shared player view into this fragment's container and then requests the
 * category list. On success, initTabs fills the parallel titles and fragments lists, and both the
 * pager adapter and the navigator adapter read from them. Selecting a page reports a stat event
 * and, only when the tab actually changes, calls into the player library.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.HotArticleRequest;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator2;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.ScaleTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ColorPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.film.R;

/**
 * 微视
 */

public class ShortVideoFragment extends BaseFragment {

    private RelativeLayout videoContainer;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigator navigator;
    private List<String> titles;
    private List<Fragment> fragments;
    private ShortVideoPagerAdapter pagerAdapter;


    /**
     * Index of the last selected page, starting at 0 to match the pager's first page;
     * onPageSelected compares against it so that reselecting the same page skips the player call.
     */
    private int currentPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_short_video;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle bundle) {
        // The views must be bound first, because the request callback later uses viewPager and
        // magicIndicator.
        initViews();
        loadData();
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {

    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.vp_find);
        videoContainer = (RelativeLayout) findView(R.id.rl_tao_video_view);
        // The container is emptied so that repeated setup leaves only the player view in it.
        videoContainer.removeAllViews();
        // the shared player view can only have one parent, so detach it first
        if (VideoPlayerManager.getInstance(this.getContext()).getVideoView().getParent() == null) {
            videoContainer.addView(VideoPlayerManager.getInstance(this.getContext()).getVideoView());
        } else {
            // This removes every child of the old parent, not just the player view, so anything
            // else in that container is cleared as well.
            ViewGroup viewGroup = (ViewGroup) VideoPlayerManager.getInstance(this.getContext()).getVideoView().getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            videoContainer.addView(VideoPlayerManager.getInstance(this.getContext()).getVideoView());
        }
    }

    /**
     * Failures are ignored, so on error no adapter is set and the pager and indicator stay empty.
     */
    private void loadData() {
        HotArticleRequest request = new HotArticleRequest(ApiClient.getInstance());
        request.execute(new RequestCallback() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(Object tag) {
                onResult((ShortVideoTableModel) tag);
            }

            public void onResult(ShortVideoTableModel data) {
                // The response can arrive after the fragment has been detached; this check stops
                // getChildFragmentManager and getActivity from being used then.
                if (ShortVideoFragment.this.isAdded()) {
                    if (data != null) {
                        // initTabs has to run before the adapter is attached, because the
                        // adapter's getCount and getItem read titles and fragments.
                        initTabs(data.getList());
                        pagerAdapter = new ShortVideoPagerAdapter(getChildFragmentManager());
                        // Two pages are kept alive on each side of the current one, so with five
                        // tabs the pages in any position stay created (the farthest is four away).
                        viewPager.setOffscreenPageLimit(4);
                        viewPager.setAdapter(pagerAdapter);
                        initNavigator();
                    }
                }
            }
        });
    }


    private void initNavigator() {
        if (!isAdded()) {
            return;
        }
        //标题指示器
        navigator = new CommonNavigator(getActivity());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // When titles is null, getCount returns zero and the navigator shows no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorPagerTitleView titleView = new ScaleTitleView(context, 8);
                titleView.setText(titles.get(position));
                titleView.setTextSize(14);
                titleView.setNormalColor(getActivity().getResources().getColor(R.color.text_color_very_light));
                titleView.setSelectedColor(getActivity().getResources().getColor(R.color.main));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title tap only moves the pager, and the ViewPagerHelper listener below
                        // then handles the selection.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator2 indicator = new LinePagerIndicator2(context);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPagerHelper.OnPageSelectedListener() {//调整viewpager的切换跳转
            @Override
            public void onPageSelected(int position) {
                // The stat is reported on every selection, including repeats, before the position
                // check.
                reportTabStat(position);
                if (currentPosition != position) {
                    fm.jiecao.jcvideoplayer_lib.component.a.b_2.Wv().az(1);
                }
                currentPosition = position;
            }
        });
        if (navigator.getAdapter().getCount() > 0) {
            navigator.getAdapter().getTitleView(getActivity(), 0);
        }
    }

    /**
     * Maps tab positions 0 to 4 onto event types 10053 to 10057; any other position keeps the
     * default. For example, position 2 reports 10055 and position 7 reports 10053.
     */
    private void reportTabStat(int tabPosition) {
        int dataType = 10053;
        switch (tabPosition) {
            case 0:
                dataType = 10053;
                break;
            case 1:
                dataType = 10054;
                break;
            case 2:
                dataType = 10055;
                break;
            case 3:
                dataType = 10056;
                break;
            case 4:
                dataType = 10057;
                break;
        }
        EventReporter eventReporter = new EventReporter(ApiClient.getInstance());
        // The event is sent with the stored user id read from the application context.
        eventReporter.report(dataType, AppPrefs.getUserId(AppContext.mContext));
    }

    /**
     * Rebuilds both lists from scratch, so titles.get(i) and fragments.get(i) always describe the
     * same category. An empty list gives zero tabs.
     */
    private void initTabs(List<ShortVideoTableModel.ListBean> module) {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < module.size(); i++) {
            String name = module.get(i).getName();
            titles.add(module.get(i).getName());
            // Only a category whose name exactly equals "花絮" gets a ShortTidbitsFragment; every
            // other category gets a ShortVideoTableFragment built from the same id and name.
            if (TextUtils.equals(name, "花絮")) {
                fragments.add(ShortTidbitsFragment.newInstance(module.get(i).getId(), module.get(i).getName()));
            } else {
                fragments.add(ShortVideoTableFragment.newInstance(module.get(i).getId(), module.get(i).getName()));
            }
        }
    }

    /**
     * Serves the fragments that initTabs built in advance rather than creating them on demand, so
     * the page count and contents depend on the last initTabs call.
     */
    private class ShortVideoPagerAdapter extends FragmentPagerAdapter {

        public ShortVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, which initTabs keeps the same size as fragments.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
