package com.braderio.t9ikandian.tv.entity;

/**
 * 上传的应用信息：是否开机自启
 */
public class AllAppInfo {
    public boolean isBoot;
}
