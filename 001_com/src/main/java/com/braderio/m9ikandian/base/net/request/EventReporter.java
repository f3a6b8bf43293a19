package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;

/**
 * 页面统计上报（结果不用）
 */
public class EventReporter {
    private final ApiClient client;
    private static final RequestCallback IGNORE = new RequestCallback() {
        @Override
        public void onSuccess(Object obj) {
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
        }
    };

    public EventReporter(ApiClient client) {
        this.client = client;
    }

    /**
     * 页面加载时长（毫秒）
     */
    public void reportPageLoad(String token, String page, String mCode, String name, String loadTime, String url) {
        ApiClient.enqueue(client.getService().reportPage(mCode, page, token, name, loadTime, url), String.class, IGNORE);
    }

    public void reportPageView(String mCode, String page, String token) {
        ApiClient.enqueue(client.getService().reportPage(mCode, page, token, null, null, null), String.class, IGNORE);
    }
}
