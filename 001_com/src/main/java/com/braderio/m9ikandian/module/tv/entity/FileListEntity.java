package com.braderio.m9ikandian.module.tv.entity;

import java.util.List;

/**
 * 一个目录下的文件（FindFileIntentService 发出的事件）
 */
public class FileListEntity {
    public List<LocalFileEntity> dataList;

    public FileListEntity(List<LocalFileEntity> dataList) {
        this.dataList = dataList;
    }
}
