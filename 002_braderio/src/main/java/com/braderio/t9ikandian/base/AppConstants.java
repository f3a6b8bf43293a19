package com.braderio.t9ikandian.base;

/**
 * Constants sent with the film and short-video requests.
 */
public class AppConstants {
    public static String appId = AppConfig.appId;
    public static String DEVICE_ID = AppConfig.deviceId;
    public static int VERSION_CODE = AppConfig.versionCode;
    public static String playSourceKey = "t9ikandian";
}
