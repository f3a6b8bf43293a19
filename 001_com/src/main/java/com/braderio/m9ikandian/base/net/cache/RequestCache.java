package com.braderio.m9ikandian.base.net.cache;

import android.content.Context;

/**
 * 请求所在的应用环境
 */
public class RequestCache {
    private final Context context;

    private RequestCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RequestCache getInstance(Context context) {
        return new RequestCache(context);
    }
}
