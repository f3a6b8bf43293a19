package com.braderio.m9ikandian.base.user;

/**
 * 登录状态
 */
public class LoginManager {
    private static LoginManager instance;
    private int refreshType;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * 登录信息需要重新取（type 1：播放后积分等有变化）
     */
    public void refresh(int type) {
        refreshType = type;
    }
}
