package com.braderio.m9ikandian.base.entity;

/**
 * 最近在电视上打开的应用：包名与图标地址
 */
public class RecentUsedInfo {
    private final String packagename;
    private final String packageImg;

    public RecentUsedInfo(String packagename, String packageImg) {
        this.packagename = packagename;
        this.packageImg = packageImg;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getPackageImg() {
        return packageImg;
    }
}
