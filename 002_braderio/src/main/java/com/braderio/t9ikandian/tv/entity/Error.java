package com.braderio.t9ikandian.tv.entity;

/**
 * 服务端返回的错误
 */
public class Error {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
