package com.braderio.m9ikandian.base.login;

/**
 * 登录状态或用户数据变化的通知（1：播放记录有变）
 */
public interface LoginListener {
    void onLoginChanged(int event);
}
