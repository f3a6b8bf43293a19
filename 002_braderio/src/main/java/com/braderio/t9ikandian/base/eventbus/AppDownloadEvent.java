package com.braderio.t9ikandian.base.eventbus;

import com.braderio.t9ikandian.base.common.DownloadStatus;

/**
 * 应用下载进度事件: a player app's package, its download status and progress.
 */
public class AppDownloadEvent {
    private String packageName;
    private DownloadStatus status;
    private int progress;

    public AppDownloadEvent(String packageName, DownloadStatus status, int progress) {
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
