package com.braderio.t9ikandian.tv.entity;

/**
 * 一个手机设备的应用分类列表（AppListModel 的 JSON），保存在表 "TV_APP_LIST"
 */
public class TvAppList {
    private Long id;
    private String deviceID;
    private String appList;

    public TvAppList() {
    }

    public TvAppList(Long id, String deviceID, String appList) {
        this.id = id;
        this.deviceID = deviceID;
        this.appList = appList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getAppList() {
        return appList;
    }

    public void setAppList(String appList) {
        this.appList = appList;
    }
}
