/*
 * Shows a help page in a web view: the page URL arrives as the "extra_url" intent extra, goes
 * through UrlUtils.buildUrl, gets a device type parameter with the Android release appended, and
 * is loaded into the layout's WebComponent. Titles reported by the page become the activity title,
 * with a fixed fallback title when none is reported. initPage fixes the order: the URL is read
 * first, then the view is looked up, then the callback is set and the page is loaded, because
 * initWebView uses both fields.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.zsdgan.fjpsghish.R;

public class SkyWorthHelpActivity extends BaseActivity {

    private WebComponent webComponent;
    private String mBaseUrl;
    private String urlExtraKey = "extra_url";

    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readUrlFromIntent(getIntent());
        initViews();
        initWebView();
    }

    private void initWebView() {
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title == null ? "使用帮助" : title);
            }

        });
        webComponent.loadUrl(mBaseUrl);


    }

    private void readUrlFromIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra(urlExtraKey);
        mBaseUrl = UrlUtils.buildUrl(mBaseUrl);
        // The release string is joined straight after "Android", so on release 9 the parameter
        // reads deviceType=Android9.
        mBaseUrl += "&deviceType=Android" + Build.VERSION.RELEASE;
        Log.d("sky_worth_url", mBaseUrl);
    }

    private void initViews() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
    }

}
