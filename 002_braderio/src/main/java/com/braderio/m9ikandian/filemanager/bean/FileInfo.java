package com.braderio.m9ikandian.filemanager.bean;

import android.graphics.drawable.Drawable;

/**
 * 文件: one local file shown by the file manager's screens.
 */
public class FileInfo {
    public String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String fileName;
    public boolean isDir;
    public long fileSize;
    /** Marked in the browsed folder; the navigator clears it when the folder changes. */
    public boolean Selected;
    /** A video's play time as text, e.g. "01:05". */
    public String videoDuring;
    public String apkVersion;
    public Drawable apkIcon;

    public String getFileName() {
        return fileName;
    }
}
