package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 电视上装的应用
 */
public class AppInfoModel implements Serializable {
    public String packageName;
    public String appName;
    public String appIcon;
    public int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystem;
    /**
     * 电视端 /classification/ 的已安装应用（1000 类）带服务器上的版本号与下载地址
     */
    public String serverVersionCode;
    public String downloadUrl;
    /**
     * 更新中：进度（0-100）与状态（1 下载中，2 安装中，3 已更新）
     */
    public int progress;
    public int updateStatus;

    public boolean getIsSystem() {
        return isSystem;
    }
}
