package com.braderio.m9ikandian.base.web.jsbridge;

/**
 * 页面经 JS bridge 调到原生：方法名与参数（字符串），返回值交回页面
 */
public interface JsBridgeCallback {
    Object onJsCall(String methodName, String params);
}
