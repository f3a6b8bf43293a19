package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.cache.RequestCache;

/**
 * 启动上报等请求
 */
public class TidbitsRequest {
    private final RequestCache cache;
    private final ApiClient client;

    public TidbitsRequest(RequestCache cache, ApiClient client) {
        this.cache = cache;
        this.client = client;
    }

    /**
     * 启动上报；返回首页导航（JSON 字符串）
     */
    public void report(String sessionId, String baseUrl, String channel, String appId, String appChannel,
                       String channelName, String packageName, String pushKey, RequestCallback callback) {
        ApiClient.enqueue(client.getService().reportStartup(sessionId, baseUrl, channel, appId, appChannel,
                channelName, packageName, pushKey), String.class, callback);
    }

    public TidbitsRequest(ApiClient client) {
        this(null, client);
    }

    /**
     * 长链接换短链接，回调得到原始 JSON 字符串（数组，每项的 url_short）
     */
    public void getShortUrl(String longUrl, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getShortUrl(longUrl), String.class, callback);
    }
}
