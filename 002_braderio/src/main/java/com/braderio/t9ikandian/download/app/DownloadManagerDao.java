package com.braderio.t9ikandian.download.app;

import android.content.ContentResolver;

/**
 * 下载任务的暂停、恢复（下载库 AppDownloader 的任务）
 */
public class DownloadManagerDao extends AppDownloader {

    public DownloadManagerDao(ContentResolver resolver, String packageName) {
        super(resolver, packageName);
    }
}
