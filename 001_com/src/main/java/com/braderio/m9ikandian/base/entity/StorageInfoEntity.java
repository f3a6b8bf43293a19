package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 电视的存储设备
 */
public class StorageInfoEntity implements Serializable {
    public String name;
    public long availableSpace;
    public boolean isPermission;
    public String rootPath;
    public String dirPath;
    /**
     * 手机端：剩余空间最大的一个、提示文字、占位项（未检测到硬盘）
     */
    public boolean isLargest;
    public String diskTips;
    public boolean isFake;
}
