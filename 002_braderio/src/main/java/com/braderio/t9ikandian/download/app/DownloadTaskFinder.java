package com.braderio.t9ikandian.download.app;

import android.content.Context;

/**
 * 查找仍在进行（未取消）的下载任务
 */
public class DownloadTaskFinder {

    public static AppDownloader.DownloadRequest findTask(Context context, long downloadId) {
        return AppDownloader.tasks.get(downloadId);
    }
}
