/*
 * Shows picture, video and music fragments in a swipeable pager under three text tabs. Clicking a
 * tab moves the pager to its page and reports an event through UpnpHelper. Page changes from
 * either clicks or swipes reach onPageSelected, which restyles the tabs so only the current one is
 * selected and enlarged. The tab-to-index mapping (picture 0, video 1, music 2) must agree across
 * initFragments, updateTabStyle and onClick.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.tv.adapter.FragmentTabAdapter;
import com.braderio.m9ikandian.module.tv.media.UpnpHelper;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpVideoFragment;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

public class UpnpActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView pictureTab, videoTab, musicTab;
    private ViewPager viewPager;
    private FragmentTabAdapter adapter;
    private UpnpPictureFragment pictureFragment;
    private UpnpMusicFragment musicFragment;
    private UpnpVideoFragment videoFragment;
    private ArrayList<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_tv;
    }

    @Override
    public void initPage(@Nullable Bundle bundle) {
        // initViews must run first, since initFragments uses the pager that initViews looks up.
        initViews();
        initFragments();
    }


    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.flt_upnp_content);
        musicTab = (TextView) findViewById(R.id.tv_upnp_music);
        videoTab = (TextView) findViewById(R.id.tv_upnp_video);
        pictureTab = (TextView) findViewById(R.id.tv_upnp_picture);
        musicTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        // Marks the picture tab to match the pager's first page. Text sizes stay as the layout
        // sets them until the first page change.
        pictureTab.setSelected(true);

    }

    protected void initFragments() {
        fragments = new ArrayList<>();
        pictureFragment = new UpnpPictureFragment();
        musicFragment = new UpnpMusicFragment();
        videoFragment = new UpnpVideoFragment();
        // List order sets the page indexes (picture 0, video 1, music 2), the same numbers that
        // updateTabStyle and onClick use.
        fragments.add(pictureFragment);
        fragments.add(videoFragment);
        fragments.add(musicFragment);
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps all of them alive off screen whichever page is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        // Registered after setCurrentItem(0), so the initial page does not trigger updateTabStyle.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyle(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears every selection first, then selects the tab for the given position and gives it 16sp
     * text against 14sp for the others. For position 1, the video tab becomes selected at 16sp
     * while picture and music drop to 14sp. An unknown position selects the picture tab but leaves
     * all sizes unchanged.
     */
    private void updateTabStyle(int position) {
        pictureTab.setSelected(false);
        videoTab.setSelected(false);
        musicTab.setSelected(false);
        switch (position) {
            case 0:
                pictureTab.setSelected(true);
                pictureTab.setTextSize(16f);
                musicTab.setTextSize(14f);
                videoTab.setTextSize(14f);
                break;
            case 1:
                videoTab.setSelected(true);
                pictureTab.setTextSize(14f);
                musicTab.setTextSize(14f);
                videoTab.setTextSize(16f);
                break;
            case 2:
                musicTab.setSelected(true);
                pictureTab.setTextSize(14f);
                musicTab.setTextSize(16f);
                videoTab.setTextSize(14f);
                break;
            default:
                pictureTab.setSelected(true);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each branch moves the pager, whose page change restyles the tabs through onPageSelected,
        // then reports a fixed code with an empty second argument.
        if (id == R.id.tv_upnp_picture) {
            viewPager.setCurrentItem(0);
            UpnpHelper.reportProjection("10047", "");

        } else if (id == R.id.tv_upnp_music) {
            viewPager.setCurrentItem(2);
            UpnpHelper.reportProjection("10049", "");


        } else if (id == R.id.tv_upnp_video) {
            viewPager.setCurrentItem(1);
            UpnpHelper.reportProjection("10048", "");

        }

    }
}
