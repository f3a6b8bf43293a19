package com.braderio.t9ikandian.tv.entity;

/**
 * 检查更新的回复: result 为 1 时 info 是服务器上的最新版本
 */
public class UpdateModel {
    private int result;
    private UpdateInfo info;

    public int getResult() {
        return result;
    }

    public UpdateInfo getInfo() {
        return info;
    }
}
