package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;

/**
 * 事件统计上报，结果不管
 */
public class EventReporter {
    private final ApiClient client;

    public EventReporter(ApiClient client) {
        this.client = client;
    }

    public void report(int eventId, String category, String label, String name) {
        ApiClient.enqueue(client.getService().reportEvent(eventId, category, label, name), String.class,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }

    private static final RequestCallback IGNORE = new RequestCallback() {
        @Override
        public void onSuccess(Object obj) {
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
        }
    };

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
