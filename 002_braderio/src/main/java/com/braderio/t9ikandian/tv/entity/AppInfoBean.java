package com.braderio.t9ikandian.tv.entity;

import android.text.TextUtils;

/**
 * 电视上安装的应用（桌面应用），保存在表 "APP_INFO_BEAN"；icon 是图标文件名（包名_版本号）。
 * appIcon、downloadUrl、serverVersionCode 只用在应用分类列表的 JSON 中。
 */
public class AppInfoBean {
    private Long id;
    private String packageName;
    private String appName;
    private int versionCode;
    private String versionName;
    private String icon;
    private long appSize;
    private long time;
    private boolean isSystem;

    private String appIcon;
    private String downloadUrl;
    private int serverVersionCode;

    public AppInfoBean() {
    }

    public AppInfoBean(Long id, String packageName, String appName, int versionCode, String versionName,
                       String icon, long appSize, long time, boolean isSystem) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.icon = icon;
        this.appSize = appSize;
        this.time = time;
        this.isSystem = isSystem;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getServerVersionCode() {
        return serverVersionCode;
    }

    public void setServerVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
    }

    /**
     * 桌面信息相同（不比较 id 和使用时间）
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfoBean)) {
            return false;
        }
        AppInfoBean other = (AppInfoBean) o;
        return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(appName, other.appName)
                && versionCode == other.versionCode && TextUtils.equals(versionName, other.versionName)
                && TextUtils.equals(icon, other.icon) && appSize == other.appSize && isSystem == other.isSystem;
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfoBean{packageName='" + packageName + "', appName='" + appName + "', versionCode=" + versionCode
                + ", versionName='" + versionName + "', icon='" + icon + "', appSize=" + appSize + ", time=" + time
                + ", isSystem=" + isSystem + '}';
    }
}
