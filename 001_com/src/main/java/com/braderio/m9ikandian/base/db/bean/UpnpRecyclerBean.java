package com.braderio.m9ikandian.base.db.bean;

import com.braderio.m9ikandian.base.entity.IconifiedText;

import java.util.ArrayList;

/**
 * 一个文件夹的媒体文件（投屏、传文件的文件夹列表）
 */
public class UpnpRecyclerBean {
    private String folderName;
    private int imageCounts;
    private ArrayList<IconifiedText> pathList;
    private String firstImagePath;
    /**
     * 文件夹里的都选中了
     */
    public boolean selectAll;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public ArrayList<IconifiedText> getPathList() {
        return pathList;
    }

    public void setPathList(ArrayList<IconifiedText> pathList) {
        this.pathList = pathList;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }
}
