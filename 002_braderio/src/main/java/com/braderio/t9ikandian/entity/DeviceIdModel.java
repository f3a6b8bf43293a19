package com.braderio.t9ikandian.entity;

/**
 * 云端设备ID的返回
 */
public class DeviceIdModel {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
