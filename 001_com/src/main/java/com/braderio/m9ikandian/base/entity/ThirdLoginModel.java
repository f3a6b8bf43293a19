package com.braderio.m9ikandian.base.entity;

/**
 * 三方登录的返回；ok 为 "1" 时带回 token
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
