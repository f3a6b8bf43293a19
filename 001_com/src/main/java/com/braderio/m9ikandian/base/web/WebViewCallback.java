package com.braderio.m9ikandian.base.web;

import android.webkit.WebView;

/**
 * WebComponent 的页面回调，按需重写
 */
public abstract class WebViewCallback {

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * 页面加载完（在 onPageFinished 之后）
     */
    public void onPageLoaded(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
