package com.braderio.m9ikandian.base.entity;

/**
 * 数据库里缓存的用户信息（服务器返回的原始 JSON），没有时为 null
 */
public class LoginInfoDBInfo {
    private String mLoginInfoDBData;

    public LoginInfoDBInfo(String mLoginInfoDBData) {
        this.mLoginInfoDBData = mLoginInfoDBData;
    }

    public String getmLoginInfoDBData() {
        return mLoginInfoDBData;
    }
}
