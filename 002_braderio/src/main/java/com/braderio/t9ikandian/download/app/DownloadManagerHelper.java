package com.braderio.t9ikandian.download.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 查询下载库中的任务：按下载地址、按文件名、按状态
 */
public class DownloadManagerHelper {

    public static DownloadManagerFile queryByUrl(Context context, String url) {
        for (Map.Entry<Long, AppDownloader.DownloadRequest> task : AppDownloader.tasks.entrySet()) {
            if (task.getValue().uri.toString().equals(url)) {
                return new DownloadManagerFile(task.getKey(), task.getValue().status);
            }
        }
        return null;
    }

    public static DownloadManagerFile queryByFileName(Context context, String fileName) {
        for (Map.Entry<Long, AppDownloader.DownloadRequest> task : AppDownloader.tasks.entrySet()) {
            if (fileName.equals(task.getValue().destinationUri.getLastPathSegment())) {
                return new DownloadManagerFile(task.getKey(), task.getValue().status);
            }
        }
        return null;
    }

    public static List<DownloadManagerFile> queryByStatus(Context context, Integer... statuses) {
        List<DownloadManagerFile> files = new ArrayList<>();
        for (Map.Entry<Long, AppDownloader.DownloadRequest> task : AppDownloader.tasks.entrySet()) {
            if (Arrays.asList(statuses).contains(task.getValue().status)) {
                files.add(new DownloadManagerFile(task.getKey(), task.getValue().status));
            }
        }
        return files;
    }
}
