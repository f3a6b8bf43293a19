package com.braderio.m9ikandian.base.network.response;

/**
 * 未读推送消息数
 */
public class PushMsgSumResponse {
    private int sum;

    public int getSum() {
        return sum;
    }
}
