package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;

/**
 * 下载安装包的文件名：下载中的临时文件 "com.a_12.apk"（即下载任务的键），下载完成后改名为
 * "com.a_12_complete.apk"
 */
public class FileNameUtils {

    public static String getTempFileName(String packageName, int versionCode) {
        return AppUtils.buildKey(packageName, versionCode);
    }

    public static String getCompleteFileName(String packageName, int versionCode) {
        return packageName + "_" + versionCode + "_complete.apk";
    }

    /**
     * 改名，目标已存在时先删除
     */
    public static boolean renameFile(File from, File to) {
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }
}
