package com.braderio.t9ikandian.tv.entity;

/**
 * 预下载的应用（服务器下发，空闲时提前下载安装包）
 */
public class PreDownloadInfo {
    private int id;
    private String appName;
    private String packName;
    private int versionCode;
    private String versionName;
    private String downloadUrl;

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackName() {
        return packName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
