package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.api.ApiManager;

/**
 * 事件上报
 */
public class EventReporter {
    private final ApiManager manager;

    public EventReporter(ApiManager manager) {
        this.manager = manager;
    }

    /**
     * 电视上应用的事件（run、downloaded、installed、uninstall）
     */
    public void trackAppEvent(String model, String action, String packageName, String appName, String deviceId,
                              String platform, String mac) {
        ApiClient.enqueue(manager.getService().trackAppEvent(model, action, packageName, appName, deviceId, platform, mac),
                String.class, IGNORE);
    }

    private static final RequestCallback IGNORE = new RequestCallback() {
        @Override
        public void onSuccess(Object obj) {
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
        }
    };
}
