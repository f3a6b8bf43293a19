package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.zsdgan.fjpsghish.R;

/**
 * 电视应用管理
 */
public class TvAppsManagerActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_apps_manager;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
    }
}
