package com.braderio.m9ikandian.component.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.CacheDirUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.BottomTabInfo;
import com.braderio.m9ikandian.base.entity.GetBottomTabModel;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.module.film.component.fragment.FilmHomePageFragment;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;
import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvFragment;
import com.braderio.m9ikandian.util.FileNameUtils;
import com.zsdgan.fjpsghish.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部导航（启动页缓存的服务器导航：名称与下载的图标；没有缓存时用本地的），切换各页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static WeakReference<MainActivity> current;
    boolean canSearch;
    private final List<BottomTabInfo> tabs = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private final Fragment[] tabFragments = new Fragment[4];

    static MainActivity current() {
        return current == null ? null : current.get();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        current = new WeakReference<>(this);
        canSearch = getIntent().getBooleanExtra("extra_can_search", false);
        String cache = AppPrefs.getBottomTabCache(this);
        if (!TextUtils.isEmpty(cache)) {
            GetBottomTabModel model = JsonUtils.fromJson(cache, GetBottomTabModel.class);
            if (model != null && model.getList() != null) {
                tabs.addAll(model.getList());
            }
        }
        LinearLayout tabBar = findView(R.id.ll_tabs_main);
        LayoutInflater inflater = LayoutInflater.from(this);
        int count = tabs.isEmpty() ? getResources().getStringArray(R.array.main_tab_names).length : tabs.size();
        for (int i = 0; i < count; i++) {
            View tabView = inflater.inflate(R.layout.item_main_tab, tabBar, false);
            ((TextView) tabView.findViewById(R.id.tv_name_main_tab)).setText(tabs.isEmpty()
                    ? getResources().getStringArray(R.array.main_tab_names)[i] : tabs.get(i).getName());
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tabView);
        }
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /**
     * 选中一项：图标换成选中的，显示它的页面
     */
    void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            View tabView = tabViews.get(i);
            tabView.setSelected(i == position);
            ((ImageView) tabView.findViewById(R.id.iv_icon_main_tab)).setImageDrawable(tabIcon(i, i == position));
        }
        Fragment fragment = position < tabFragments.length ? tabFragment(position) : null;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_main, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 服务器导航的图标已下载时用它（启动页按地址最后一段编码命名），否则用本地图标
     */
    private Drawable tabIcon(int position, boolean clicked) {
        if (position < tabs.size()) {
            String url = clicked ? tabs.get(position).getClickedImg() : tabs.get(position).getUnClickedImg();
            if (!TextUtils.isEmpty(url)) {
                File file = new File(CacheDirUtils.getImageCacheDir(this),
                        FileNameUtils.encodeFileName(url.substring(url.lastIndexOf("/") + 1)) + ".png");
                if (file.exists()) {
                    return new BitmapDrawable(getResources(), file.getAbsolutePath());
                }
            }
        }
        return ContextCompat.getDrawable(this, clicked ? R.drawable.ic_tab_clicked : R.drawable.ic_tab_unclicked);
    }

    /**
     * 各页：0 影视 FilmHomePageFragment，1 发现 FindFragment，2 电视 MyTvFragment，3 我的 FragmentMy，
     * 各自编译后在这里创建
     */
    private Fragment tabFragment(int position) {
        if (position == 0 && tabFragments[0] == null) {
            tabFragments[0] = new FilmHomePageFragment();
            tabFragments[0].setArguments(new Bundle());
        }
        if (position == 3 && tabFragments[3] == null) tabFragments[3] = new FragmentMy();
        if (position == 1 && tabFragments[1] == null) tabFragments[1] = new FindFragment();
        if (position == 2 && tabFragments[2] == null) tabFragments[2] = new MyTvFragment();
        return tabFragments[position];
    }

    /**
     * “我的”（最后一项）上的未读消息数，0 时不显示
     */
    void setSelectSum(int sum) {
        if (tabViews.isEmpty()) {
            return;
        }
        TextView badge = tabViews.get(tabViews.size() - 1).findViewById(R.id.tv_badge_main_tab);
        badge.setText(String.valueOf(sum));
        badge.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
    }
}
