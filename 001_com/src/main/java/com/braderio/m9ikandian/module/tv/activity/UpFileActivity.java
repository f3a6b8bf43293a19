/*
 * Hosts a swipeable file picker with four tabs, each one a fragment, and a tab strip that follows
 * the pager. initPage reads the storage description from the launching intent, binds the views,
 * builds the pages and then builds the tab strip, which needs the title list and the pager made by
 * the earlier steps. The back key normally closes the screen. While a listener is set and the
 * intercept flag is on, the back key goes to the listener instead. Selecting any page other than
 * the last clears that flag, so a fragment that wants interception has to turn it on again.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.module.tv.adapter.FragmentTabAdapter;
import com.braderio.m9ikandian.module.tv.fragment.UpFileAllFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpFileMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpFilePictureFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpFileVideoFragment;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.IPagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator2;
import com.braderio.m9ikandian.uikit.tablayout.ColorPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.UIUtil;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

public class UpFileActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private static final String TAG = "UpFileActivity";
    /**
     * Pages in tab order. Index i here must match index i in titles, because the pager shows
     * fragments by position and the strip labels them by the same position.
     */
    private ArrayList<Fragment> fragments;
    private FragmentTabAdapter adapter;
    private UpFilePictureFragment pictureFragment;
    private UpFileMusicFragment musicFragment;
    private UpFileVideoFragment videoFragment;
    private UpFileAllFragment allFragment;
    private ViewPager viewPager;
    /**
     * Storage description passed in by the launcher under the "diskInfo" extra; null when the
     * launching intent lacks that extra.
     */
    StorageInfoEntity storageInfo;
    /**
     * Receives back presses while intercept is true; without a listener the flag has no effect and
     * back behaves normally.
     */
    BackInterceptListener interceptListener;
    /**
     * False by default, so back closes the screen until a caller enables it through setIntercept.
     * onPageSelected clears it whenever a page other than index 3 is chosen.
     */
    private boolean intercept;

    public interface BackInterceptListener {
        void onBackIntercepted();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upfile_tv;
    }

    private TextView titleView;
    private ImageView backButton;

    @Override
    public void onClick(View view) {
        finish();
    }

    public void setInterceptListener(BackInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }


    /**
     * Takes effect only together with a listener set through setInterceptListener; see onKeyDown.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public void initPage(@Nullable Bundle bundle) {
        // Order matters: initIndicator reads titles from initFragments and the pager from
        // initViews, so calling it earlier would fail on a null reference.
        loadDiskInfo();
        initViews();
        initFragments();
        initIndicator();

    }



    private MagicIndicator indicator;
    private CommonNavigator navigator;
    /**
     * Tab labels, filled in initFragments in the same order as fragments.
     */
    List<String> titles;

    private void initIndicator() {
        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows titles, so adding a page means adding a matching title too.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title moves the pager to its own index when clicked, and the indicator
                // follows that page change through the binding made below.
                ColorPagerTitleView colorTitleView = new ColorTransitionPagerTitleView(context, 0, 0, 0, 0);
                colorTitleView.setText(titles.get(index));
                colorTitleView.setNormalColor(getResources().getColor(R.color.text_color_very_light));
                colorTitleView.setSelectedColor(getResources().getColor(R.color.main));
                colorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator2 linePagerIndicator = new LinePagerIndicator2(context);
                linePagerIndicator.setMode(LinePagerIndicator2.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 24.0));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.main));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(navigator);
        // Binds the indicator to the pager so the highlight follows the current page as the user
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        navigator.getAdapter().getTitleView(this, 0);
    }

    private void loadDiskInfo() {
        // The cast throws ClassCastException if the extra holds a different Serializable type.
        storageInfo = (StorageInfoEntity) getIntent().getSerializableExtra("diskInfo");
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.flt_upnp_content);
        indicator = (MagicIndicator) findView(R.id.magic_indicator);
        backButton = (ImageView) findView(R.id.iv_back);
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.select_file));
        // Back button clicks go to onClick, which finishes the activity.
        backButton.setOnClickListener(this);

    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    protected void initFragments() {

        titles = new ArrayList<>();
        titles.add("视频");
        titles.add("照片");
        titles.add("音乐");
        titles.add("全部文件");
        fragments = new ArrayList<>();
        pictureFragment = new UpFilePictureFragment();
        musicFragment = new UpFileMusicFragment();
        videoFragment = new UpFileVideoFragment();
        allFragment = new UpFileAllFragment();
        fragments.add(videoFragment);
        fragments.add(pictureFragment);
        fragments.add(musicFragment);
        fragments.add(allFragment);
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 4 with four pages keeps every fragment alive off screen, so each page keeps
        // its loaded state while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        // Added after setCurrentItem(0), so the initial selection never reaches onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the "all files" page (index 3) may intercept the back key
        if (position!=3){
            // Example: a fragment enables interception on page 3 and the user then swipes to page
            // 1. Back closes the activity again until the flag is set anew.
            intercept = false;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While intercepting, the back key is handed to the listener instead of closing the activity
        boolean result;
        // All four conditions must hold. Returning true consumes the press, so the superclass's
        // handling does not run for it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && interceptListener != null && intercept) {
            interceptListener.onBackIntercepted();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
