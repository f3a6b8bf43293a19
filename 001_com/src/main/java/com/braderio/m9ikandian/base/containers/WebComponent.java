package com.braderio.m9ikandian.base.containers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.braderio.m9ikandian.base.web.WebViewCallback;

/**
 * 网页容器：一个 WebView，页面事件交给 WebViewCallback
 */
public class WebComponent extends FrameLayout {
    private final WebView webView;
    private WebViewCallback callback;

    public WebComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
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
     * 页面中的 JS 以 window.jsBridge 调用 bridge 的 @JavascriptInterface 方法
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object bridge) {
        webView.addJavascriptInterface(bridge, "jsBridge");
    }
}
