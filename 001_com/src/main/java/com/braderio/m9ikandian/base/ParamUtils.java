package com.braderio.m9ikandian.base;

import android.net.Uri;

/**
 * 网页地址的参数
 */
public class ParamUtils {

    /**
     * 地址里参数 name 的值（已解码），没有时为 null
     */
    public static String getParam(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }
}
