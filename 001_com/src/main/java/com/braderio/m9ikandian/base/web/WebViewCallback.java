package com.braderio.m9ikandian.base.web;

import android.webkit.WebView;

/**
 * WebComponent 的页面回调，按需重写
 */
public interface WebViewCallback {

    default void onPageFinished(WebView view, String url) {
    }

    default void onProgressChanged(WebView view, int newProgress) {
    }

    default void onReceivedTitle(WebView view, String title) {
    }
}
