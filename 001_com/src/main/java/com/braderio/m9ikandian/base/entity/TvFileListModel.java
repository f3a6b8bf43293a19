package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 电视端 /fileMedia/ 的回复
 */
public class TvFileListModel {
    private List<TvFileInfo> fileData;

    public List<TvFileInfo> getFileData() {
        return fileData;
    }
}
