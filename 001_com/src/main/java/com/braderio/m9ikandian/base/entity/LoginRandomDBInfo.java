package com.braderio.m9ikandian.base.entity;

/**
 * 数据库里缓存的随机昵称（服务器返回的原始 JSON），没有时为 null
 */
public class LoginRandomDBInfo {
    private String mLoginRandomDBData;

    public LoginRandomDBInfo(String mLoginRandomDBData) {
        this.mLoginRandomDBData = mLoginRandomDBData;
    }

    public String getmLoginRandomDBData() {
        return mLoginRandomDBData;
    }
}
