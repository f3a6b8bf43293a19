package com.braderio.t9ikandian.download.app;

/**
 * 一个下载任务的编号和状态（AppDownloader 的 STATUS_*）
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

    @Override
    public String toString() {
        return "DownloadManagerFile{id=" + id + ", status=" + status + '}';
    }
}
