package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 网页的 JS bridge（WebComponent.addJsBridge 以 window.jsBridge 交给网页）：
 * 网页脚本 jsBridge.callNative('方法名', '参数') 交给页面的 JsBridgeCallback
 */
public class JsBridge {
    protected final Context context;
    protected final JsBridgeCallback callback;

    public JsBridge(Context context, JsBridgeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public String callNative(String method, String params) {
        Object result = callback.onJsCall(method, params);
        return result == null ? null : String.valueOf(result);
    }
}
