package com.qq.e.comm.util;

/**
 * Stand-in for the phone's ad SDK (com.qq.e) error: why no ad came. The stand-in SDK serves no
 * ads, so every request ends in one of these.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
