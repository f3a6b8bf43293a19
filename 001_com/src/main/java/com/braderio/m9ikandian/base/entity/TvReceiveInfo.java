package com.braderio.m9ikandian.base.entity;

/**
 * 电视端网络监测的上传、下载速度
 */
public class TvReceiveInfo {
    private String uploadSpeed;
    private String downloadSpeed;

    public String getUploadSpeed() {
        return uploadSpeed;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }
}
