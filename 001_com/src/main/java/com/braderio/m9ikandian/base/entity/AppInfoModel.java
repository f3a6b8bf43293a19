package com.braderio.m9ikandian.base.entity;

/**
 * 电视上装的应用
 */
public class AppInfoModel {
    public String packageName;
    public String appName;
    public String appIcon;
    public int versionCode;

    public String getPackageName() {
        return packageName;
    }
}
