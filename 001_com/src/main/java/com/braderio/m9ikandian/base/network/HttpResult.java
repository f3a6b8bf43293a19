package com.braderio.m9ikandian.base.network;

/**
 * 服务器的一般回复
 */
public class HttpResult {
    private int code;
    private String msg;
}
