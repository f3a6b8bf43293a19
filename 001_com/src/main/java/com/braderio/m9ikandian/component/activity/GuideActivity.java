package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.component.fragment.GuideFragment;
import com.braderio.m9ikandian.component.fragment.GuidePlayerFragment;
import com.zsdgan.fjpsghish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导：先是视频页（GuidePlayerFragment），选择继续后是图片页（GuideFragment），最后一页进入主界面
 */
public class GuideActivity extends BaseActivity {
    private static final String EXTRA_GUIDE_PAGES = "extra_guide_pages";

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        final List<Fragment> pages = new ArrayList<>();
        if (getIntent().getBooleanExtra(EXTRA_GUIDE_PAGES, false)) {
            pages.add(GuideFragment.newInstance(R.mipmap.guide_1, false));
            pages.add(GuideFragment.newInstance(R.mipmap.guide_2, false));
            pages.add(GuideFragment.newInstance(R.mipmap.guide_3, true));
        } else {
            pages.add(new GuidePlayerFragment());
        }
        ViewPager pager = findView(R.id.vp_guide);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    /**
     * 打开图片引导页
     */
    public void startNextGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra(EXTRA_GUIDE_PAGES, true);
        startActivity(intent);
    }

    public void startMain() {
        startMain(new Bundle());
    }

    /**
     * 打开主界面，带上启动页给的首页导航
     */
    public void startMain(Bundle data) {
        data.putString("extra_tabinfos", getIntent().getStringExtra("extra_tabinfos"));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }
}
