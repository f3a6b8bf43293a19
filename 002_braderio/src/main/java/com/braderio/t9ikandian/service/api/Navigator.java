package com.braderio.t9ikandian.service.api;

/**
 * 反馈模块对外的服务: 打开意见反馈页和主页
 */
public interface Navigator {

    void feedBackIntent();

    void toTvTabLayoutActivity();
}
