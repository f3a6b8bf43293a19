package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 设备信息接口的返回：已知的电视盒子
 */
public class GetDeviceInfoModel {
    private List<DevInfo> results;

    public List<DevInfo> getResults() {
        return results;
    }
}
