/*
 * A serializable bean describing one app download. It holds the app's identity (id, package,
 * version, name, size), where to fetch it, which client IP asked for it, a panel URL, a timestamp,
 * and both the in-progress temporary file and the completed package file. It has no logic beyond
 * plain getters and setters. SkyworthClientService reads the package and app names from it.
 */
package com.braderio.t9ikandian.tv.entity;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements Serializable {
    /**
     * It is boxed, so it stays null until setDownloadId is called, and callers unboxing it must
     * check first.
     */
    private Long downloadId;

    private String appId;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String appName;
    private String downloadUrl;
    private int type;

    /**
     * 应用大小
     */
    private long appSize;

    /**
     * 当前下载文件的位置
     */
    private File downloadFile;

    /**
     * Left null by the no-argument constructor until setClientIp is called.
     */
    private String clientIp;

    private String panelUrl;

    /**
     * Not included in toString, so it does not show in logged output.
     */
    private long timestamp;

    /**
     * Leaves every field at its default: null references and zero numbers.
     */
    public DownloadInfo() {}

    public DownloadInfo(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getClientIp() {
        return clientIp;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPanelUrl() {
        return panelUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * The setter's name differs from getDownloadFile, but both use the same downloadFile field,
     * which holds the temporary in-progress file.
     */
    public void setDownloadTemporaryFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPanelUrl(String panelUrl) {
        this.panelUrl = panelUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // The string includes the temporary file but leaves out timestamp and
        // downloadCompleteFile.
        return "DownloadInfo{" +
                "downloadId=" + downloadId +
                ", appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", appName='" + appName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", type=" + type +
                ", appSize=" + appSize +
                ", downloadFile=" + downloadFile +
                ", clientIp='" + clientIp + '\'' +
                ", panelUrl='" + panelUrl + '\'' +
                '}';
    }

    /**
     * 下载完成后的安装包（临时文件完整后改成此名）
     */
    private File downloadCompleteFile;

    public File getDownloadCompleteFile() {
        return downloadCompleteFile;
    }

    /**
     * The getter returns null until this is set, which keeps the completed file separate from the
     * temporary one in downloadFile.
     */
    public void setDownloadCompleteFile(File downloadCompleteFile) {
        this.downloadCompleteFile = downloadCompleteFile;
    }
}
