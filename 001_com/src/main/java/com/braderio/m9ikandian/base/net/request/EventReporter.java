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

    /**
     * 事件：应用 key、事件 id、页面、用户（token 或 id）、名称
     */
    public void report(String key, int eventId, String page, String user, String name) {
        ApiClient.enqueue(client.getService().reportKeyEvent(key, eventId, page, user, name), String.class, IGNORE);
    }

    public void report(String key, int eventId, String user, String name) {
        report(key, eventId, null, user, name);
    }

    public void report(int eventId, String user) {
        report(null, eventId, null, user, null);
    }

    /**
     * 页面停留时长（毫秒）
     */
    public void reportPageStay(String deviceId, String pageCode, String pageType, String wifi, String id,
                               String duration, String time, String lastPageCode, String extra) {
        ApiClient.enqueue(client.getService().reportPageStay(deviceId, pageCode, pageType, wifi, id, duration, time,
                lastPageCode, extra), String.class, IGNORE);
    }

    /**
     * 下拉刷新
     */
    public void reportRefresh(String pageCode, String wifi, String deviceId, String action) {
        ApiClient.enqueue(client.getService().reportRefresh(pageCode, wifi, deviceId, action), String.class, IGNORE);
    }

    /**
     * 电视上应用的事件（run、downloaded、installed、uninstall）
     */
    public void trackAppEvent(String model, String action, String packageName, String appName, String deviceId,
                              String platform, String mac) {
        ApiClient.enqueue(client.getService().trackAppEvent(model, action, packageName, appName, deviceId, platform, mac),
                String.class, IGNORE);
    }

    /**
     * 投屏等事件：用户、事件 key、页面（类别）、名称
     */
    public void report(String user, String key, String category, String name) {
        report(key, 0, category, user, name);
    }

    /**
     * 推送事件：推送别名、推送类型、设备信息
     */
    public void report(String cid, String pushType, String deviceInfo) {
        report(pushType, 0, null, cid, deviceInfo);
    }
}
