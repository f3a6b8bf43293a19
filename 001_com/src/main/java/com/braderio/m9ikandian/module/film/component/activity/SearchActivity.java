package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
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
        // 拼好的地址放在副本里：重建页面时系统交回的仍是原来的 intent，参数不会再追加一次
        setIntent(new Intent(getIntent()).putExtra("extra_navigate_url", url.build().toString()));
        super.initPage(savedInstanceState);
    }
}
