package com.braderio.m9ikandian.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主界面对各页的服务（由 ARouter 提供）
 */
public interface MainActivityService extends IProvider {

    /**
     * 启动时拿到的首页导航（JSON）
     */
    String getTabInfosJson();

    boolean canSearch();

    void setCanSearch(boolean canSearch);

    /**
     * “我的”上的未读消息数
     */
    void setSelectSum(int sum);
}
