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
}
