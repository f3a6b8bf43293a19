package com.braderio.t9ikandian.tv.entity;

/**
 * 文件: one file or folder as the file manager sends it to the phone. fileType 1 picture, 2 video,
 * 3 music, 4 apk, 5 other, 6 folder.
 */
public class FileMediaInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public String duration;
    public int fileType;
    public boolean isDir;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public int getFileType() {
        return fileType;
    }
}
