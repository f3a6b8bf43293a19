package com.braderio.m9ikandian.base.containers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.widget.FrameLayout;

import com.braderio.framework.ui.widget.ObservableWebView;
import com.braderio.m9ikandian.base.web.WebViewCallback;

/**
 * 网页容器：一个 WebView，页面事件交给 WebViewCallback
 */
public class WebComponent extends FrameLayout {
    private final WebView webView;
    private WebViewCallback callback;

    public WebComponent(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * @param placedByCaller true：WebView 不放进本控件，由调用方放进别的容器（如 SpringView），见 setAttachView
     */
    public WebComponent(Context context, boolean placedByCaller) {
        this(context, null, placedByCaller);
    }

    private WebComponent(Context context, AttributeSet attrs, boolean placedByCaller) {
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
                    callback.onPageLoaded(view, url);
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
        if (!placedByCaller) {
            addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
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
     * 网页脚本以 window.jsBridge 调用 bridge 的 @JavascriptInterface 方法
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object jsBridge) {
        webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
    }

    public static final String JS_BRIDGE_NAME = "jsBridge";

    /**
     * 调用方放 WebView 的容器：代替本控件显示网页，也接过本控件的背景
     */
    public void setAttachView(View attachView) {
        attachView.setBackground(getBackground());
    }
}
