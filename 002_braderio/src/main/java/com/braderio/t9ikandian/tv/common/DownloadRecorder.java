package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过本应用下载的安装包，按包名记录，安装完成后取出
 */
public class DownloadRecorder {
    private static final Map<String, DownloadInfo> records = new HashMap<>();

    public static synchronized void record(String packageName, DownloadInfo info) {
        records.put(packageName, info);
    }

    public static synchronized DownloadInfo getDownloadInfo(String packageName) {
        return records.get(packageName);
    }

    public static synchronized void removeDownloadInfo(String packageName) {
        records.remove(packageName);
    }
}
