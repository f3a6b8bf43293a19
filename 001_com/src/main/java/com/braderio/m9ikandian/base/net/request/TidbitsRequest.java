package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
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
     * 影片的花絮（按关联影片 id）
     */
    public void getTidbits(String relationId, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getTidbits(relationId), TidbitsModel.class, callback);
    }

    /**
     * 三方登录：openId 为三方平台返回的信息（Base64）
     */
    public void login(String openId, int loginType, String device, String clientType, RequestCallback callback) {
        ApiClient.enqueue(client.getService().thirdLogin(openId, loginType, device, clientType), ThirdLoginModel.class, callback);
    }

    /**
     * 长链接换短链接，回调得到原始 JSON 字符串（数组，每项的 url_short）
     */
    public void getShortUrl(String longUrl, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getShortUrl(longUrl), String.class, callback);
    }
}
