package com.braderio.m9ikandian.base.network;

/**
 * 上传推送设备的返回
 */
public class PushResult {
    private int code;
    private String msg;

    @Override
    public String toString() {
        return "PushResult{code=" + code + ", msg='" + msg + "'}";
    }
}
