package com.braderio.m9ikandian.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 接口常量。服务器地址取系统属性 m9i.server（如 http://127.0.0.1:8088），未设置时用默认地址。
 */
public class ApiConstants {
    public static final String SERVER_PROPERTY = "m9i.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8088";
    public static final String APP_ID = "m9ikandian";
    public static final String CHANNEL = "official";

    public static String BASE_URL = baseUrl();
    private static String deviceId;

    public static void init(Context context) {
        BASE_URL = baseUrl();
        AppUrls.init();
        deviceId = AppPrefs.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            AppPrefs.setDeviceId(context, deviceId);
        }
    }

    private static String baseUrl() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static final String APP_TYPE = "1";
    public static final String HOME_TAB = "home";
    public static final String CHANNEL_TYPE = "official";
    public static final String CHANNEL_NUMBER = "0";
    public static final String M_CODE = "m9ikandian";

    /**
     * 本应用在服务器上的产品号与应用 key
     */
    public static final String PRODUCT_ID = "1";
    public static final String appKey = "m9ikandian_android";
    public static final int clientVersion = Build.VERSION.SDK_INT;
    public static final String deviceModel = Build.MODEL;

    /**
     * 连接电视端时先发的登录包的控制类型
     */
    public static final int API_CONNECT = 100;
    /**
     * 电视端应用的包名
     */
    public static final String tvAppPackage = "com.braderio.t9ikandian";
    /**
     * 连着的电视的设备 id（电视端登录时报）
     */
    public static String tvDeviceId;
    public static final String PLAY_REPORT_TYPE = "play";
    public static final String PLAY_REPORT_TAG = "auto";
    /**
     * 事件上报的 key：我的电视页的功能介绍、电视管家日志
     */
    public static final String FUNCTION_EVENT = "tv_function";
    public static final String TV_MANAGER_LOG = "tv_manager_log";
    /**
     * 推送绑定的别名（cid），推送事件上报也带上它
     */
    public static String cid;

    /**
     * 网页投屏的事件上报
     */
    public static final String CAST_MODULE = "cast";
}
