package com.braderio.m9ikandian.base.entity;

/**
 * 标记“想看”的返回；ok 为 "1" 时成功
 */
public class WantSeeInfo {
    private String ok;

    public String getOk() {
        return ok;
    }
}
