package com.braderio.m9ikandian.base.containers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.braderio.framework.ui.web.UrlInterceptor;
import com.braderio.framework.ui.widget.ObservableWebView;
import com.braderio.m9ikandian.base.web.WebViewCallback;

/**
 * 网页容器：一个 WebView，页面事件交给 WebViewCallback
 */
public class WebComponent extends FrameLayout {
    private final WebView webView;
    private WebViewCallback callback;
    private UrlInterceptor urlInterceptor;
    private View attachView;

    public WebComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new ObservableWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlInterceptor != null && urlInterceptor.shouldIntercept(view, Uri.parse(url));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (callback != null) {
                    callback.onReceivedError(view, String.valueOf(errorCode));
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        callback.onPageLoaded(view, view.getUrl());
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onReceivedTitle(view, title);
                }
            }
        });
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 执行 "javascript:..." 脚本
     */
    public void evaluateJs(String js) {
        webView.loadUrl(js);
    }

    public void reload() {
        webView.reload();
    }

    public void hideBackground() {
        setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * @param external WebView 放进别的容器（如下拉刷新的 SpringView，见 setAttachView），不放在本容器里
     */
    public WebComponent(Context context, boolean external) {
        this(context, (AttributeSet) null);
        if (external) {
            removeView(webView);
        }
    }

    /**
     * 页面中的 JS 以 window.jsBridge 调用 bridge 的 @JavascriptInterface 方法
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object bridge) {
        webView.addJavascriptInterface(bridge, "jsBridge");
    }

    /**
     * 页面内跳转前先问 interceptor，它返回 true 时不再加载
     */
    public void setUrlInterceptor(UrlInterceptor interceptor) {
        this.urlInterceptor = interceptor;
    }

    /**
     * 显示 WebView 的容器
     */
    public void setAttachView(View view) {
        this.attachView = view;
    }
}
