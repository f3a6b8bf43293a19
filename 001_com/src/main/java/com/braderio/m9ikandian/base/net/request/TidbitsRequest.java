package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.net.cache.RequestCache;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;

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
     * 首页导航（JSON 字符串）；time 为用户上次整理栏目的时间
     */
    public void getTabInfos(String time, String name, String adid, String appType, String channel, String version,
                            String packageName, String deviceId, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getTabInfos(time, name, adid, appType, channel, version, packageName,
                deviceId), String.class, callback);
    }

    /**
     * 栏目列表（JSON 字符串）
     */
    public void getTabList(String userId, String deviceId, String areaId, String channelType, String channelNumber,
                           String version, String packageName, String token, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getTabList(userId, deviceId, areaId, channelType, channelNumber, version,
                packageName, token), String.class, callback);
    }

    public void getRegulations(RequestCallback callback) {
        ApiClient.enqueue(client.getService().getRegulations(), RegulationModel.class, callback);
    }

    public void getTabHints(String resourceId, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getTabHints(resourceId), TabHintResponse.class, callback);
    }

    /**
     * 栏目的内容（JSON 字符串）
     */
    public void getTidbits(String etag, String tabId, int page, int size, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getTidbits(etag, tabId, page, size), String.class, callback);
    }

    public void thirdPartyLogin(String data, int loginType, String accountType, String mCode, RequestCallback callback) {
        ApiClient.enqueue(client.getService().thirdPartyLogin(data, loginType, accountType, mCode),
                ThirdLoginModel.class, callback);
    }

    /**
     * 影片的花絮列表
     */
    public void requestTidbits(String videoId, RequestCallback callback) {
        ApiClient.enqueue(client.getService().requestTidbits(videoId), TidbitsModel.class, callback);
    }

    /**
     * 长链接换短链接，回调得到原始 JSON 字符串（数组，每项的 url_short）
     */
    public void getShortUrl(String longUrl, RequestCallback callback) {
        ApiClient.enqueue(client.getService().getShortUrl(longUrl), String.class, callback);
    }

    /**
     * 电视开始播放后上报（回复为 HttpResult）
     */
    public void reportPlay(String channel, String token, String sourceId, String noVideoType, RequestCallback callback) {
        ApiClient.enqueue(client.getService().reportPlay(channel, token, sourceId, noVideoType),
                com.braderio.m9ikandian.base.network.HttpResult.class, callback);
    }

    /**
     * 连上电视后自动播放的列表（JSON 字符串）
     */
    public void requestPlayList(String boxId, String channel, RequestCallback callback) {
        ApiClient.enqueue(client.getService().requestPlayList(boxId, channel), String.class, callback);
    }
}
