package com.braderio.t9ikandian.tv.common;

import android.content.Context;

import java.io.File;

/**
 * 清理本应用的缓存 (the internal and external cache folders).
 */
public class CleanUpGarbage {
    private Context context;

    public CleanUpGarbage(Context context) {
        this.context = context;
    }

    public void clean() {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }
}
