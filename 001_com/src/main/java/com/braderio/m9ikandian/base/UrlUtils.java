package com.braderio.m9ikandian.base;

import android.net.Uri;
import android.text.TextUtils;

import com.braderio.m9ikandian.common.util.AppUtils;

/**
 * 网页地址加上公共参数（设备、应用、版本，以及登录后的 token）
 */
public class UrlUtils {

    public static String buildUrl(String url) {
        return buildUrl(url, true);
    }

    /**
     * @param withToken 是否带上登录 token
     */
    public static String buildUrl(String url, boolean withToken) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("deviceId", ApiConstants.getDeviceId())
                .appendQueryParameter("appId", ApiConstants.APP_ID)
                .appendQueryParameter("versionCode", String.valueOf(AppUtils.getVersionCode(AppContext.mContext)));
        String token = AppPrefs.getToken(AppContext.mContext);
        if (withToken && !TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("token", token);
        }
        return builder.build().toString();
    }

    /**
     * 离线时加载的地址：同一网页，WebView 从缓存取
     */
    public static String buildLocalUrl(String url, boolean withToken) {
        return buildUrl(url, withToken);
    }
}
