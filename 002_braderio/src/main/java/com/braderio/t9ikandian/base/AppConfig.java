package com.braderio.t9ikandian.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.braderio.t9ikandian.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共参数: the app's identity and channel sent with the content server's requests, the device id
 * and the control mode. init fills what the package and the saved settings hold.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SPLASH_AD = "splash_ad";
    private static final String KEY_CONTROL_MODE = "control_mode";

    public static String appId = "1";
    public static String appKey = "t9ikandian";
    public static String appName;
    public static String appVersion;
    public static String channel = "dangbei";
    public static String channelId = "1";
    public static int channelNumber = 1;
    public static String channelType = "tv";
    public static String firstNum;
    public static int secondNum = -1;
    public static String packageName;
    public static String versionName;
    public static int versionCode;
    public static int version;
    public static String token = "";
    public static String deviceId = "";
    public static String defaultDeviceId = "";
    public static String tvDeviceId = "";
    public static int tvType;
    /** 1: the box's own input, 3: the system plugin service; see CtrlTvManager */
    public static int controlMode = 1;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            appName = String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = versionName;
        version = versionCode;
        defaultDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (defaultDeviceId == null) {
            defaultDeviceId = "";
        }
        tvDeviceId = defaultDeviceId;
        deviceId = prefs(context).getString(KEY_DEVICE_ID, defaultDeviceId);
        controlMode = prefs(context).getInt(KEY_CONTROL_MODE, controlMode);
        // the channel's two numbers that the pairing QR code request names (QRCodeLoader)
        firstNum = channelType;
        secondNum = channelNumber;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The parameters the device-id request identifies this box by.
     */
    public static Map<String, String> getDeviceParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("tvDeviceId", tvDeviceId);
        params.put("packageName", context.getPackageName());
        params.put("versionCode", String.valueOf(versionCode));
        params.put("channelType", channelType);
        params.put("channelNumber", String.valueOf(channelNumber));
        return params;
    }

    public static void saveDeviceId(Context context, String id) {
        prefs(context).edit().putString(KEY_DEVICE_ID, id).apply();
    }

    public static void setControlMode(int mode) {
        controlMode = mode;
        if (appContext != null) {
            prefs(appContext).edit().putInt(KEY_CONTROL_MODE, mode).apply();
        }
    }

    /**
     * On until a splash ad has been shown once.
     */
    public static boolean isSplashAdEnabled() {
        return appContext == null || prefs(appContext).getBoolean(KEY_SPLASH_AD, true);
    }

    public static void setSplashAdEnabled(boolean enabled) {
        if (appContext != null) {
            prefs(appContext).edit().putBoolean(KEY_SPLASH_AD, enabled).apply();
        }
    }

    /**
     * 投屏是否可用（联网时）
     */
    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
