package com.braderio.t9ikandian.tv.entity;

/**
 * 存储设备: one storage volume (a USB disk) with its space and the app's folder on it.
 */
public class StorageInfo {
    private String name;
    private long totalSpace;
    private long usedSpace;
    private long availableSpace;
    private boolean isPermission;
    private String rootPath;
    private String dirPath;

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public void setAvailableSpace(long availableSpace) {
        this.availableSpace = availableSpace;
    }

    public void setPermission(boolean permission) {
        this.isPermission = permission;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
