package com.braderio.m9ikandian.filemanager.bean;

/**
 * 文件: one local file shown by the file manager's screens.
 */
public class FileInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
