package com.braderio.m9ikandian.module.tv.entity;

/**
 * 上传时每个文件的信息包（JSON）：电视端按它在所选硬盘的目录里建文件
 */
public class FileInfoEntity {
    public String fileName;
    public String deviceId;
    public long fileLength;
    public String rootPath;
    public String dirPath;
    public String uploadTime;
    public String fileType;
}
