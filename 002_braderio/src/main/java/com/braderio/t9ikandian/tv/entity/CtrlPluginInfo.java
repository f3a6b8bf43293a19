package com.braderio.t9ikandian.tv.entity;

/**
 * 遥控插件的最新版本：下载地址和版本号
 */
public class CtrlPluginInfo {
    private String downloadUrl;
    private int versionCode;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
