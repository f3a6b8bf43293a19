/*
 * Keeps download entries in two static maps, one keyed by download id and one by package name
 * joined to version code. An entry can be found either way, and put and remove always update both
 * maps together.
 */
package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownloadInfoCache {

    private static Map<Long, DownloadInfo> downloadsById = new HashMap<>();
    private static Map<String, DownloadInfo> downloadsByKey = new HashMap<>();

    public static void putDownload(long downloadId, DownloadInfo downloadInfo) {
        downloadsById.put(downloadId, downloadInfo);
        // The key has no separator, so package "com.a" with version 7 is stored under "com.a7".
        downloadsByKey.put(downloadInfo.getPackageName() + downloadInfo.getVersionCode(), downloadInfo);
    }

    public static void removeDownload(long downloadId) {
        // The entry is looked up first because its package and version are needed to rebuild the
        // second key. An unknown id changes nothing.
        DownloadInfo downloadInfo = getDownload(downloadId);
        if (downloadInfo != null) {
            downloadsById.remove(Long.valueOf(downloadId));
            downloadsByKey.remove(downloadInfo.getPackageName() + downloadInfo.getVersionCode());
        }
    }

    public static DownloadInfo getDownload(long downloadId) {
        return downloadsById.get(downloadId);
    }

    public static DownloadInfo getDownloadByPackage(String packageName, int versionCode) {
        return downloadsByKey.get(packageName + versionCode);
    }

    public static int count() {
        return downloadsById.size();
    }
}
