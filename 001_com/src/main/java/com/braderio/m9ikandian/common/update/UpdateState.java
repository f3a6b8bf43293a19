package com.braderio.m9ikandian.common.update;

/**
 * 新版本安装包是否正在下载（UpdateManager 下载时置上）
 */
public class UpdateState {
    private static volatile boolean downloading;

    public static boolean isDownloading() {
        return downloading;
    }

    public static void setDownloading(boolean downloading) {
        UpdateState.downloading = downloading;
    }
}
