package com.braderio.m9ikandian.base.entity;

/**
 * 电视上装的应用
 */
public class AppInfoModel {
    private String packageName;
    public int versionCode;

    public String getPackageName() {
        return packageName;
    }
}
