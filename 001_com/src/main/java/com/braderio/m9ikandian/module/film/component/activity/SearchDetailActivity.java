package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 全网搜索选中的搜索源：打开 extra_req_url，标题为搜索词 extra_name
 */
public class SearchDetailActivity extends SimpleWebActivity {

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("extra_navigate_url", getIntent().getStringExtra("extra_req_url"));
        getIntent().putExtra("extra_title", getIntent().getStringExtra("extra_name"));
        super.initPage(savedInstanceState);
    }
}
