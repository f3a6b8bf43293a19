/*
 * Shows three list tabs (film, TV station, want-see) in a pager that is kept in step with the
 * title bar's tabs. initPage reads the fromMy flag, binds the pager and builds the fragments from
 * three URLs; when fromMy is set, the film and TV station URLs get an extra typeId filter. Tab
 * clicks in the title bar move the pager, and page changes move the title bar's tab selection, so
 * both share the same 0, 1, 2 index order. createTitleBar must run before any page change, because
 * the page listener uses titleBar.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.CollectionTabInfo;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarView;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.module.me.fragment.CollectTabFragment;
import com.braderio.m9ikandian.uikit.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_me/bespoke")
public class BespokeActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private TitleBarView titleBar;
    private TabPagerAdapter pagerAdapter;
    /**
     * initPage assigns this field again from the intent, so its final value comes from that read.
     */
    @Autowired(name = "fromMy")
    public boolean fromMy = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_collection;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // If the extra is absent, the flag becomes true here, unlike the false default used by the
        // field and the injector.
        fromMy = getIntent().getBooleanExtra("fromMy", true);
        // Views must be bound first, because setupPager calls setAdapter on viewPager.
        bindViews();
        setupPager();
    }

    private void bindViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_collection_pager);
    }

    private void setupPager() {
        fragments = new ArrayList<>();
        String filmUrl = UrlUtils.buildUrl(AppUrls.BESPOKE_FILM_URL);
        String tvStationUrl = UrlUtils.buildUrl(AppUrls.BESPOKE_TV_STATION_URL);
        String wantSeeUrl = UrlUtils.buildUrl(AppUrls.BESPOKE_WANT_SEE_URL);
        // Only the film and TV station tabs are filtered. For example, a built film URL U becomes
        // U + "&typeId=13", while the want-see URL is left unchanged.
        if(fromMy){
            filmUrl = filmUrl+"&"+"typeId=13";
            tvStationUrl = tvStationUrl+"&"+"typeId=13";
        }
        CollectTabFragment filmTab = CollectTabFragment.newInstance(new CollectionTabInfo(filmUrl));
        CollectTabFragment tvStationTab = CollectTabFragment.newInstance(new CollectionTabInfo(tvStationUrl));
        CollectTabFragment wantSeeTab = CollectTabFragment.newInstance(new CollectionTabInfo(wantSeeUrl));
        // The add order fixes the page indices: film is 0, TV station is 1 and want-see is 2. The
        // title bar callbacks and selectTab depend on this order.
        fragments.add(filmTab);
        fragments.add(tvStationTab);
        fragments.add(wantSeeTab);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title bar's highlighted tab matched to the page, whether the page
                // changed through setCurrentItem or another route.
                titleBar.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected View createTitleBar() {
        titleBar = new TitleBarView(this);
        titleBar.setClickCallBack(new TitleBarView.ClickCallBack() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onFilmTabClicked() {
                // Index 0 is the film fragment added first in setupPager.
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onWantSeeTabClicked() {
                // Index 2 is the want-see fragment, the third one added.
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onTvStationTabClicked() {
                // Index 1 is the TV station fragment, the second one added.
                viewPager.setCurrentItem(1);
            }
        });
        titleBar.setTitle(getString(R.string.title_bespoke));
        titleBar.setTabs(getString(R.string.title_tab_film), getString(R.string.title_tab_tv_station),
                getString(R.string.title_tab_want_see));
        // Starts on tab 0 to match the pager's first page.
        titleBar.selectTab(0);
        return titleBar;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // This fixed count must equal the number of fragments added in setupPager; getItem
            // would throw for a position past the list's end.
            return 3;
        }
    }
}
