package com.braderio.m9ikandian.base.entity;

/**
 * 第三方登录的回复：ok 为 "1" 时 token 有效
 */
public class ThirdLoginModel {
    private String ok;
    private String token;

    public String getOk() {
        return ok;
    }

    public String getToken() {
        return token;
    }
}
