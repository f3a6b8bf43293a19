package com.braderio.t9ikandian.tv.component.service;

/**
 * 启动服务的后台任务
 */
public class ServiceHelper {

    /**
     * 在主线程调用：连接状态的通知经主线程的 Handler 发出
     */
    public static void startBackgroundTasks() {
        ConnStatusObservable.init();
    }
}
