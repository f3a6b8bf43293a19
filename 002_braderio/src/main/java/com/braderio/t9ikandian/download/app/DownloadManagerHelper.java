package com.braderio.t9ikandian.download.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 查询 AppDownloader 的下载任务
 */
public class DownloadManagerHelper {

    /**
     * 下载到这个文件名、还未结束（等待、下载中或暂停）的任务，没有时为 null
     */
    public static DownloadManagerFile getDownloadInfo(Context context, String fileName) {
        for (Map.Entry<Long, AppDownloader.DownloadRequest> task : AppDownloader.tasks.entrySet()) {
            int status = task.getValue().status;
            if (task.getValue().getFile().getName().equals(fileName) && (status == AppDownloader.STATUS_PENDING
                    || status == AppDownloader.STATUS_RUNNING || status == AppDownloader.STATUS_PAUSED)) {
                return new DownloadManagerFile(task.getKey(), status);
            }
        }
        return null;
    }

    /**
     * 这个地址最近的下载任务，没有时为 null
     */
    public static DownloadManagerFile queryByUrl(Context context, String url) {
        DownloadManagerFile found = null;
        for (Map.Entry<Long, AppDownloader.DownloadRequest> task : AppDownloader.tasks.entrySet()) {
            if (task.getValue().getUrl().equals(url) && (found == null || task.getKey() > found.getId())) {
                found = new DownloadManagerFile(task.getKey(), task.getValue().status);
            }
        }
        return found;
    }

    public static List<DownloadManagerFile> queryByStatus(Context context, Integer... statuses) {
        List<Integer> wanted = Arrays.asList(statuses);
        List<DownloadManagerFile> files = new ArrayList<>();
        for (Map.Entry<Long, AppDownloader.DownloadRequest> task : AppDownloader.tasks.entrySet()) {
            if (wanted.contains(task.getValue().status)) {
                files.add(new DownloadManagerFile(task.getKey(), task.getValue().status));
            }
        }
        return files;
    }
}
