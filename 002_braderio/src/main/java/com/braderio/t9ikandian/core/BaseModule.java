package com.braderio.t9ikandian.core;

/**
 * 模块: 对外提供的服务接口 S 和界面回调 U
 */
public abstract class BaseModule<U, S> {

    public abstract S getServiceInterface();

    /**
     * 模块的界面回调；没有注册时为 null
     */
    public U getUiInterface() {
        return null;
    }
}
