package com.braderio.m9ikandian.base.web.jsbridge;

/**
 * 网页经 JS bridge 调到本地：方法名与参数，返回值交回网页（null 时网页得到 undefined）
 */
public interface JsBridgeCallback {
    Object onJsCall(String methodName, String params);
}
