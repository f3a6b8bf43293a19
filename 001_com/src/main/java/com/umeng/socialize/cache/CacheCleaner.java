/*
 * Sets up a shared cache directory and clears it out when it holds data or free space runs low.
 * initCacheDir picks external storage when it is mounted, otherwise the data directory, stores
 * that path in CacheConfig.cacheDir, creates the folder, then calls deleteOldFiles. refreshCache
 * is just a second entry point to the same routine, so each refresh repeats both the directory
 * choice and the cleanup.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.umeng.socialize.utils.LogMessages;
import com.umeng.socialize.utils.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件缓存清理工具类
 */
public class CacheCleaner {
    /**
     * 初始化缓存目录
     */
    public static void initCacheDir() {
        // Prefers external storage when it is mounted and its path is non-empty, otherwise the data directory; the
        // result is stored globally in CacheConfig.cacheDir.
        boolean isHaveSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory() != null
                && !TextUtils.isEmpty(Environment.getExternalStorageDirectory().getPath());
        // Both branches append CACHE_DIR_NAME with a trailing separator, so the path always ends
        // in a separator.
        CacheConfig.cacheDir = isHaveSDCard ? Environment.getExternalStorageDirectory().getPath()
                + File.separator + CacheConfig.CACHE_DIR_NAME + File.separator
                : Environment.getDataDirectory().getPath() + File.separator
                + CacheConfig.CACHE_DIR_NAME + File.separator;

        File cacheDirFile = new File(CacheConfig.cacheDir);
        if (!cacheDirFile.exists()) {
            // mkdir creates only the last path element, so this needs the storage root to exist
            // already.
            cacheDirFile.mkdir();
        }
        // Cleanup failures are logged and swallowed, so the directory setup still counts as done.
        try {
            deleteOldFiles(CacheConfig.cacheDir);
        } catch (Exception e) {
            Logger.log(LogMessages.CLEAN_CACHE_FAILED + e.toString());
        }
    }

    /**
     * 删除缓存目录中的文件
     *
     * @param dirPath 缓存文件目录
     */
    private static void deleteOldFiles(String dirPath) {

        File cacheDir = new File(dirPath);
        File[] cacheFiles = cacheDir.listFiles();

        // A directory that cannot be listed gives null from listFiles, and it returns here just
        // like an empty one.
        if (cacheFiles == null || cacheFiles.length == CacheConfig.ZERO) {
            return;
        }

        // Sums the byte lengths of the listed entries; directories add whatever length File
        // reports for them.
        int cacheSize = 0;
        int length = cacheFiles.length;
        for (int i = 0; i < length; i++) {
            cacheSize = (int) (cacheSize + cacheFiles[i].length());
        }

        // Cleanup runs when any cached bytes exist or when free space is under MIN_FREE_SPACE_MB
        // (40).
        if (cacheSize > CacheConfig.ZERO
                || CacheConfig.MIN_FREE_SPACE_MB > getFreeSpaceMb()) {
            // Sorted ascending by modification time, so every file is deleted oldest first.
            Arrays.sort(cacheFiles, new ModifiedTimeComparator());
            for (File e : cacheFiles) {
                e.delete();
            }
        }
    }

    /**
     * 获取SD卡剩余空间
     *
     * @return SD卡可用空间（MB）
     */
    private static int getFreeSpaceMb() {
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // 获取block的SIZE
        double blocSize = statfs.getBlockSize();
        // 可使用的Block的数量
        double availaBlock = statfs.getAvailableBlocks();

        // Example: 4096-byte blocks with 20480 available gives 83,886,080 / 1,048,576 = 80 MB.
        return (int) (availaBlock * blocSize / CacheConfig.BYTES_PER_MB);
    }

    /**
     * 根据缓存文件的最近修改时间进行比较
     */
    private static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object firstObj, Object secondObj) {
            return compareLastModified((File) firstObj, (File) secondObj);
        }

        public int compareLastModified(File f1, File f2) {
            // Returns 1, 0 or -1 on lastModified, which puts older files before newer ones.
            return f1.lastModified() > f2.lastModified() ? 1
                    : (f1.lastModified() == f2.lastModified() ? 0 : -1);
        }
    }

    /**
     * 刷新缓存
     */
    public static void refreshCache() {
        initCacheDir();
    }
}
