package com.braderio.m9ikandian.base.location;

import android.content.Context;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.network.api.ApiService;

/**
 * 连接、播放相关的上报
 */
public class LocationReporter {
    private final ApiService service = ApiClient.getInstance().getService();

    /**
     * 电视端初次安装
     */
    public void reportPushBag(String tvDeviceId, int type) {
        ApiClient.enqueue(service.reportPushBag(ApiConstants.getDeviceId(), tvDeviceId, type), String.class, IGNORE);
    }

    /**
     * 手机连上了这台电视
     */
    public void uploadLocation(Context context, String deviceId, String tvDeviceId, boolean connected) {
        ApiClient.enqueue(service.uploadLocation(deviceId, tvDeviceId, context.getPackageName(), connected ? 1 : 0),
                String.class, IGNORE);
    }

    public void reportAppEvent(String type, String packageName, String appName, String tag) {
        ApiClient.enqueue(service.reportAppEvent(type, packageName, appName, tag), String.class, IGNORE);
    }

    public void reportPlaySource(String playType, String videoId, String source) {
        ApiClient.enqueue(service.reportPlaySource(playType, videoId, source), String.class, IGNORE);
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
