/*
 * Creates, locates and reads cache files through a process-wide instance. createCacheFile first
 * runs the CacheCleaner refresh, then makes an empty file under the directory from getCacheDir2.
 * The name comes from generateFileName. getCacheDir2 prefers the external storage root and falls
 * back to the app cache path captured in the constructor. readBytes loads a whole file into memory
 * and returns null on failure.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.umeng.socialize.security.hash.HashUtil;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.LogMessages;
import com.umeng.socialize.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
    /**
     * Built eagerly when the class loads, so ContextUtil must already have a context by then.
     */
    private static FileCache instance = new FileCache();

    private String cacheDirPath = "";

    private static final AtomicLong fileNameCounter = new AtomicLong();

    private FileCache() {
        try {
            // On IOException cacheDirPath stays "", and getCacheDir2 then throws if external
            // storage is also unavailable.
            cacheDirPath = ContextUtil.getContext().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            Logger.log(LogMessages.GET_CACHE_DIR_FAILED + e.getMessage());
        }
    }

    public static FileCache getInstance() {
        return instance == null ? new FileCache() : instance;
    }

    /**
     * 在指定目录创建存储缓存数据的文件
     */
    public File createCacheFile() throws IOException {
        // This cleanup can delete files left in CacheConfig.cacheDir before the new file is made.
        CacheCleaner.refreshCache();
        // Names derive from the current millisecond and a per-process counter, so calls within one
        // millisecond get distinct files.
        File file = new File(getCacheDir2(), generateFileName());
        // Any file already at this path is removed, so the caller always gets a fresh, empty file.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * 返回缓存目录，无外部存储时使用应用内部缓存目录
     *
     * @return 缓存目录
     */
    public File getCacheDir2() throws IOException {
        // Canonical form resolves symbolic links; a null or empty external root leaves dirPath
        // null and sends the code to the fallback.
        String dirPath = (Environment.getExternalStorageDirectory() != null) && (!TextUtils.isEmpty(Environment.getExternalStorageDirectory().getCanonicalPath())) ? Environment.getExternalStorageDirectory().getCanonicalPath() : null;

        if (TextUtils.isEmpty(dirPath)) {
            if (TextUtils.isEmpty(cacheDirPath)) {
                throw new IOException("dirpath is unknow");
            }

            dirPath = cacheDirPath;
            Logger.log(LogMessages.USING_INTERNAL_CACHE_DIR);
        }

        File mFileDir = null;

        // CACHE_DIR_PATH adds leading and trailing slashes, giving for example
        // "<root>/umeng_cache/".
        mFileDir = new File(dirPath + CacheConfig.CACHE_DIR_PATH);

        if (mFileDir != null && !mFileDir.exists()) {
            // mkdirs also creates missing parents, and its result is not checked.
            mFileDir.mkdirs();
        }

        return mFileDir;
    }

    public byte[] readBytes(File f) {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            input = new FileInputStream(f);
            output = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, appending only the bytes filled in each
            // pass.
            byte[] buffer = new byte[4096];
            int ch;

            while ((ch = input.read(buffer)) != -1) {
                output.write(buffer, 0, ch);
            }
            byte[] result = output.toByteArray();
            return result;
        } catch (Exception e) {
            Logger.log(LogMessages.READ_FILE_FAILED + e.getMessage());
            return null;
        } finally {
            // Both streams are closed here, whether the read worked or not.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Logger.log(LogMessages.READ_FILE_FAILED
                        + e.getMessage());
            }
        }
    }

    /**
     * Hashes the millisecond timestamp joined to the counter by "_", for example
     * "1700000000000_5".
     */
    public String generateFileName() {
        return HashUtil.hash(String
                .valueOf(System.currentTimeMillis()) + "_" + fileNameCounter.getAndIncrement());
    }
}
