package com.braderio.m9ikandian.filemanager.utils;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;

import java.io.File;

/**
 * Builds the FileInfo of a path; a path whose file is gone gives null.
 */
public class FileInfoFactory {

    public static FileInfo create(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.setFilePath(filePath);
        info.fileName = FileUtils.getFileName(filePath);
        info.fileSize = new File(filePath).length();
        return info;
    }
}
