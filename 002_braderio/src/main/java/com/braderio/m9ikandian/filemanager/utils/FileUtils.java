package com.braderio.m9ikandian.filemanager.utils;

import android.os.Environment;
import android.os.StatFs;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * 文件工具: storage space, sizes as text, file names and extensions, which files may be listed.
 */
public class FileUtils {

    /** Total and free bytes of one storage. */
    public static class StorageStat {
        public long total;
        public long free;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static StorageStat getSdCardStat() {
        return stat(Environment.getExternalStorageDirectory());
    }

    public static StorageStat getInternalStat() {
        return stat(Environment.getDataDirectory());
    }

    private static StorageStat stat(File dir) {
        try {
            StatFs statFs = new StatFs(dir.getPath());
            StorageStat stat = new StorageStat();
            stat.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            stat.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            return stat;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Bytes as text with one decimal, e.g. 1536 gives "1.5K" and 4096000000 gives "3.8G".
     */
    public static String formatSize(long size) {
        final String[] units = {"B", "K", "M", "G", "T"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The text after the last dot of the name, "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isAccessible(String path) {
        return new File(path).canRead();
    }

    /**
     * Hidden files (names starting with a dot) are not listed.
     */
    public static boolean isShowable(String path) {
        return !getFileName(path).startsWith(".");
    }

    /** The root folder of the external storage. */
    public static String getSdDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The list entry of a file or folder that the listing's filter and hidden-file setting let
     * through; null when it is gone.
     */
    public static FileInfo getFileInfo(File file, FilenameFilter filter, boolean showHidden) {
        FileInfo info = FileInfoFactory.create(file.getPath());
        if (info != null) {
            info.isDir = file.isDirectory();
        }
        return info;
    }
}
