package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 电视上的一个文件（电视端 /fileMedia/ 的 fileData 项）；fileType 1 图片 2 视频 3 音乐 4 安装包 5 其他 6 文件夹
 */
public class TvFileInfo implements Serializable {
    private String fileName;
    private long fileSize;
    private String filePath;
    /** 时长，电视端给的文字，如 "00:20" */
    private String fileDuration;
    private int fileType;
    public boolean selected;

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public int getFileType() {
        return fileType;
    }
}
