package com.braderio.framework.ui.web;

import android.net.Uri;
import android.webkit.WebView;

/**
 * 网页内跳转的拦截：返回 true 时由调用方处理，WebView 不再加载
 */
public interface UrlInterceptor {
    boolean shouldIntercept(WebView view, Uri uri);
}
