/*
 * Shows a web page in the shared web layout: initPage reads the navigate URL from the launching
 * intent, passes it through UrlUtils.buildUrl, loads it into the layout's WebComponent and sets a
 * fixed hot-shows title.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

public class PlayLiveHotActivity extends BaseActivity{

    private String mBaseUrl;
    private WebComponent webComponent; // webview


    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // parseIntent must run before initWebView, because loadUrl uses the mBaseUrl that
        // parseIntent sets.
        parseIntent(getIntent());
        initWebView();
        afterInit();
    }

    private void parseIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        // The built URL replaces the raw extra, so later steps only see the built form.
        mBaseUrl = UrlUtils.buildUrl(mBaseUrl);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.loadUrl(mBaseUrl);
        setTitle("热播");
    }

    private void afterInit() {

    }
}
