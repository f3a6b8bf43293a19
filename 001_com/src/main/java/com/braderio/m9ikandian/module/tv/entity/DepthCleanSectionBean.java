/*
 * Holds the state of one group header in the deep-clean list: its summary text, total size, and
 * flags for whether it is expanded, finished loading and fully selected. The flags are public
 * fields and also have accessors, so callers can use either form.
 */
package com.braderio.m9ikandian.module.tv.entity;

/**
 * 描述: 深度清理列表项
 */
public class DepthCleanSectionBean  {
    private String name;//分组简述

    private long formatSize;//总数大小
    /**
     * Groups start expanded; the other two flags default to false until they are set.
     */
    public boolean isExpanded = true;
    public boolean isFinished;//是否加载完成
    public boolean isSelectAll;//是否全选



    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public long getFormatSize() {
        return formatSize;
    }

    public void setFormatSize(long formatSize) {
        this.formatSize = formatSize;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }
}
