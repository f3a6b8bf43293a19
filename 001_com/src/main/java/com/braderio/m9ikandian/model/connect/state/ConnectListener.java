package com.braderio.m9ikandian.model.connect.state;

/**
 * 当前盒子的状态变化（ConnectStateManager 注册）：data 为状态码（Integer）
 */
public interface ConnectListener {
    void onBoxChanged(Object data);
}
