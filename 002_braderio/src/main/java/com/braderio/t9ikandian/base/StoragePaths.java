package com.braderio.t9ikandian.base;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录（路径以 "/" 结尾）
 */
public class StoragePaths {

    /**
     * 缓存目录：应用图标、文件管理的缩略图
     */
    public static String getCacheDir(Context context) {
        return dir(context.getCacheDir());
    }

    /**
     * 截屏目录，/screen/ 从这里读取
     */
    public static String getScreenshotDir(Context context) {
        return dir(new File(context.getCacheDir(), "screenshot"));
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 下载的安装包目录
     */
    public static String getApkDir(Context context) {
        return dir(new File(context.getFilesDir(), "apk"));
    }

    /**
     * 下载目录: the network speed test's download
     */
    public static String getDownloadDir(Context context) {
        return dir(new File(context.getFilesDir(), "download"));
    }

    /**
     * 临时文件目录: the network speed test's sampling download
     */
    public static String getTempDir(Context context) {
        return dir(new File(context.getCacheDir(), "temp"));
    }
}
