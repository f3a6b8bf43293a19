package com.braderio.m9ikandian.base.containers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.zsdgan.fjpsghish.R;

/**
 * 打开 extra_navigate_url（或 url）给出的网页；标题取 extra_title，没有时取网页标题
 */
public class SimpleWebActivity extends BaseActivity {
    protected WebComponent webComponent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("extra_navigate_url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        final String pageTitle = getIntent().getStringExtra("extra_title");
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitle(pageTitle);
        }
        webComponent = findView(R.id.wc_simple_web);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        webComponent.loadUrl(url);
    }
}
