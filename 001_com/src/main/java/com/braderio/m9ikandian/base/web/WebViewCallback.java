package com.braderio.m9ikandian.base.web;

import android.webkit.WebView;

/**
 * WebComponent 的页面回调，按需重写
 */
public abstract class WebViewCallback {

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
