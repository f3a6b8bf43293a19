package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;

/**
 * 文件管理: kept by the storage overview for its screen; the overview calls nothing more on it.
 */
public class FileManager {
    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }
}
