/*
 * Shows a web page: initPage reads "extra_navigate_url" from the intent, passes it through
 * UrlUtils.buildUrl and loads the result into the layout's WebComponent.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.tv.R;

public class FeedBackHelpActivity extends BaseActivity {

    private String mBaseUrl;

    private WebComponent webComponent;


    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // extractUrl must run first, because initWebView loads whatever mBaseUrl holds.
        extractUrl(getIntent());
        initWebView();
        initViews();
    }

    private void extractUrl(final Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.buildUrl(mBaseUrl);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.loadUrl(mBaseUrl);
    }

    private void initViews() {

    }

}
