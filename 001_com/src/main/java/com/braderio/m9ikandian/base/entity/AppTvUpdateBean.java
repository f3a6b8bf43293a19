package com.braderio.m9ikandian.base.entity;

/**
 * 查询更新的应用：包名与版本号
 */
public class AppTvUpdateBean {
    private String packageName;
    private String versionCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
