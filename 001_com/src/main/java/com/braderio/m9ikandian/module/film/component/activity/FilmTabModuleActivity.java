package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.TabHintInfo;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.fragment.HomeTabFragment;

import java.util.List;

/**
 * 一个栏目（extra_tab_info）单独成页，内容是它的 HomeTabFragment
 */
public class FilmTabModuleActivity extends BaseActivity {
    private HomeTabInfo tabInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_film_tab_module;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        tabInfo = (HomeTabInfo) getIntent().getSerializableExtra("extra_tab_info");
        setTitle(tabInfo.getName());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content_tab_module, HomeTabFragment.newInstance(tabInfo)).commit();
        }
    }

    /**
     * 只有一个栏目，没有可左右滑的页，不用拦截
     */
    public void setInterceptTouch(boolean intercept) {
    }

    public void setCurrentTab(HomeTabInfo tabInfo) {
        setTitle(tabInfo.getName());
    }

    /**
     * 只有一个栏目，别的栏目不在本页
     */
    public void selectTabById(String tabId) {
    }

    public void onPullRefreshEnd(boolean success) {
    }

    public void updateTabHints(List<TabHintInfo> tabHints, boolean isCache) {
    }
}
