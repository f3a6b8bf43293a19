package com.braderio.m9ikandian.base.request.api;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;

/**
 * 盒子可用的电视直播播放应用，结果为 LiveSourceResponse
 */
public class LiveSourceRequest {

    public void request(String boxId, String appId, String appKey, String channel, String version,
                        RequestCallback callback) {
        ApiClient.enqueue(ApiService.getInstance().getLiveSources(boxId, appId, appKey, channel, version),
                LiveSourceResponse.class, callback);
    }
}
