package com.braderio.t9ikandian.download.app;

/**
 * 下载库中的一个下载任务：id 和状态（DownloadManager.STATUS_* 的值）
 */
public class DownloadManagerFile {
    private final long id;
    private final int status;

    DownloadManagerFile(long id, int status) {
        this.id = id;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
