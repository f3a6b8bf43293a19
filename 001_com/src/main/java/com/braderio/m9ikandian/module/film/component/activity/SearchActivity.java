package com.braderio.m9ikandian.module.film.component.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 搜索页（网页 extra_navigate_url）：extra_search 时带上搜索词 extra_search_text 直接搜索
 */
@Route(path = "/module_film/search")
public class SearchActivity extends SimpleWebActivity {

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Uri.Builder url = Uri.parse(UrlUtils.buildUrl(getIntent().getStringExtra("extra_navigate_url"))).buildUpon();
        if (getIntent().getBooleanExtra("extra_search", false)) {
            url.appendQueryParameter("keyword", getIntent().getStringExtra("extra_search_text"));
        }
        getIntent().putExtra("extra_navigate_url", url.build().toString());
        super.initPage(savedInstanceState);
    }
}
