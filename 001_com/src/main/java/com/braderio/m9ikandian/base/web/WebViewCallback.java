package com.braderio.m9ikandian.base.web;

import android.webkit.WebView;

/**
 * WebComponent 的页面回调，按需重写（重写处可调 super）
 */
public abstract class WebViewCallback {

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * 进度到 100
     */
    public void onPageLoaded(WebView view, String url) {
    }

    public void onReceivedError(WebView view, String errorCode) {
    }
}
