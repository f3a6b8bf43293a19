package com.braderio.t9ikandian.base;

/**
 * Constants sent with the film and short-video requests.
 */
public class AppConstants {
    public static String appId = AppConfig.appId;
    public static String DEVICE_ID = AppConfig.deviceId;
    public static int VERSION_CODE = AppConfig.versionCode;
    public static String playSourceKey = "t9ikandian";
    /**
     * 下载类型：遥控插件（下载完成后在本机安装）
     */
    public static final int DOWNLOAD_PLUGIN = 29;
}
