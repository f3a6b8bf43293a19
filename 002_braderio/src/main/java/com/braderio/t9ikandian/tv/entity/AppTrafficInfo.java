package com.braderio.t9ikandian.tv.entity;

import android.graphics.drawable.Drawable;

/**
 * 一个应用的流量（字节）
 */
public class AppTrafficInfo {
    private String appName;
    private String packageName;
    private Drawable icon;
    private long rx;
    private long tx;
    private long total;
    private long time;
    private int uid;
    private long diff;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setRx(long rx) {
        this.rx = rx;
    }

    public void setTx(long tx) {
        this.tx = tx;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getDiff() {
        return diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }
}
