package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.network.ServiceFactory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 服务器接口（Retrofit，返回字符串）
 */
public interface ApiService {

    @GET("api/startup/report")
    Call<String> reportStartup(@Query("sessionId") String sessionId, @Query("baseUrl") String baseUrl,
                               @Query("channel") String channel, @Query("appId") String appId,
                               @Query("appChannel") String appChannel, @Query("channelName") String channelName,
                               @Query("packageName") String packageName, @Query("pushKey") String pushKey);

    @GET("api/advert/info")
    Call<String> getAdvertInfo(@Query("appId") String appId, @Query("channel") String channel,
                               @Query("version") String version);

    @GET("api/boot/graph")
    Call<String> getBootGraph(@Query("appId") String appId, @Query("channel") String channel,
                              @Query("type") String type);

    @GET("api/device/info")
    Call<String> getDeviceInfo();

    @FormUrlEncoded
    @POST("api/push/device")
    Call<String> uploadPushDevice(@Field("deviceId") String deviceId, @Field("baseUrl") String baseUrl,
                                  @Field("platform") String platform);

    @FormUrlEncoded
    @POST("api/push/remote/device")
    Call<String> uploadRemotePushDevice(@Field("deviceId") String deviceId, @Field("platform") String platform);

    @GET("api/bottom/tabs")
    Call<String> getBottomTabs(@Query("type") String type, @Query("platform") String platform);

    @GET("api/depth/status")
    Call<String> getDepthStatus();

    @GET("api/update/check")
    Call<String> checkUpdate(@Query("appId") String appId, @Query("versionCode") int versionCode);

    @GET("api/home/tabs")
    Call<String> getTabInfos(@Query("time") String time, @Query("name") String name, @Query("adid") String adid,
                             @Query("appType") String appType, @Query("channel") String channel,
                             @Query("version") String version, @Query("packageName") String packageName,
                             @Query("deviceId") String deviceId);

    @GET("api/tab/list")
    Call<String> getTabList(@Query("userId") String userId, @Query("deviceId") String deviceId,
                            @Query("areaId") String areaId, @Query("channelType") String channelType,
                            @Query("channelNumber") String channelNumber, @Query("version") String version,
                            @Query("packageName") String packageName, @Query("token") String token);

    @GET("api/regulations")
    Call<String> getRegulations();

    @GET("api/tab/hints")
    Call<String> getTabHints(@Query("resourceId") String resourceId);

    @GET("api/tab/tidbits")
    Call<String> getTidbits(@Query("etag") String etag, @Query("tabId") String tabId, @Query("page") int page,
                            @Query("size") int size);

    @FormUrlEncoded
    @POST("api/login/third")
    Call<String> thirdPartyLogin(@Field("data") String data, @Field("loginType") int loginType,
                                 @Field("accountType") String accountType, @Field("mCode") String mCode);

    @GET("api/movie/tidbits")
    Call<String> requestTidbits(@Query("videoId") String videoId);

    @FormUrlEncoded
    @POST("api/report/page")
    Call<String> reportPage(@Field("mCode") String mCode, @Field("page") String page, @Field("token") String token,
                            @Field("name") String name, @Field("loadTime") String loadTime, @Field("url") String url);

    @GET("api/search/sources")
    Call<String> getSearchSources();
    /**
     * 按当前的服务器地址生成
     */
    static ApiService getInstance() {
        return ServiceFactory.createService(ApiService.class);
    }

    @GET("api/user/info")
    Call<String> getUserInfo(@Query("token") String token);

    @GET("api/user/randomNick")
    Call<String> getRandomNick(@Query("productId") String productId);

    @FormUrlEncoded
    @POST("api/user/sign")
    Call<String> editSign(@Field("token") String token, @Field("sign") String sign);

    @GET("api/play/record")
    Call<String> getPlayRecord(@Query("productId") String productId, @Query("token") String token,
                               @Query("page") String page, @Query("size") String size);

    @GET("api/push/msgSum")
    Call<String> getPushMsgSum(@Query("productId") String productId, @Query("token") String token);

    @GET("api/live/source")
    Call<String> getLiveSources(@Query("boxId") String boxId, @Query("appId") String appId,
                                @Query("appKey") String appKey, @Query("channel") String channel,
                                @Query("version") String version);

    @GET("api/hot/articles")
    Call<String> getHotArticles(@Query("today") boolean today, @Query("page") int page, @Query("action") String action);

    @GET("api/hot/article")
    Call<String> getHotArticle(@Query("id") String id);

    @GET("api/short/modules")
    Call<String> getShortVideoModules();

    @GET("api/short/tidbits")
    Call<String> getShortTidbits(@Query("today") boolean today, @Query("page") int page, @Query("action") String action,
                                 @Query("appKey") String appKey, @Query("versionCode") int versionCode,
                                 @Query("typeId") int typeId, @Query("clientVersion") String clientVersion,
                                 @Query("channel") String channel, @Query("boxId") String boxId);

    @GET("api/short/videos")
    Call<String> getShortVideos(@Query("today") boolean today, @Query("page") int page, @Query("action") String action,
                                @Query("appKey") String appKey, @Query("versionCode") int versionCode,
                                @Query("typeId") int typeId, @Query("clientVersion") String clientVersion,
                                @Query("deviceModel") String deviceModel, @Query("boxId") String boxId);

    @GET("api/short/video")
    Call<String> getShortVideo(@Query("id") String id);

    @GET("api/short/play_source")
    Call<String> getPlaySource(@Query("links") String links, @Query("source") String source);

    @FormUrlEncoded
    @POST("api/short/want_see")
    Call<String> setWantSee(@Field("appKey") String appKey, @Field("id") String id, @Field("wantsee") String wantsee);

    @FormUrlEncoded
    @POST("api/event/report")
    Call<String> reportKeyEvent(@Field("key") String key, @Field("eventId") int eventId, @Field("page") String page,
                                @Field("user") String user, @Field("name") String name);

    @FormUrlEncoded
    @POST("api/event/page_stay")
    Call<String> reportPageStay(@Field("deviceId") String deviceId, @Field("pageCode") String pageCode,
                                @Field("pageType") String pageType, @Field("wifi") String wifi, @Field("id") String id,
                                @Field("duration") String duration, @Field("time") String time,
                                @Field("lastPageCode") String lastPageCode, @Field("extra") String extra);

    @FormUrlEncoded
    @POST("api/event/refresh")
    Call<String> reportRefresh(@Field("pageCode") String pageCode, @Field("wifi") String wifi,
                               @Field("deviceId") String deviceId, @Field("action") String action);

    /**
     * 短链接（与 ShareSelectDialog.SHORT_URL_API 同一接口，在本应用的服务器上）
     */
    @GET("short_url/shorten.json")
    Call<String> getShortUrl(@Query("url_long") String longUrl);

    @FormUrlEncoded
    @POST("api/event/report")
    Call<String> reportEvent(@Field("eventId") int eventId, @Field("category") String category,
                             @Field("label") String label, @Field("name") String name);

    @GET
    Call<String> get(@retrofit2.http.Url String url);

    @GET("api/play/report")
    Call<String> reportPlay(@Query("channel") String channel, @Query("token") String token,
                            @Query("sourceId") String sourceId, @Query("noVideoType") String noVideoType);

    @GET("api/play/list")
    Call<String> requestPlayList(@Query("boxId") String boxId, @Query("channel") String channel);

    @GET("api/event/app")
    Call<String> trackAppEvent(@Query("model") String model, @Query("action") String action,
                               @Query("packageName") String packageName, @Query("appName") String appName,
                               @Query("deviceId") String deviceId, @Query("platform") String platform,
                               @Query("mac") String mac);

    @FormUrlEncoded
    @POST("api/tv/app/update")
    Call<String> checkTvAppUpdates(@Field("apps") String apps);

    @GET("api/app/source")
    Call<String> queryAppSource(@Query("packageName") String packageName);

    @GET("api/push/bag")
    Call<String> reportPushBag(@Query("deviceId") String deviceId, @Query("tvDeviceId") String tvDeviceId,
                               @Query("type") int type);

    @GET("api/location/upload")
    Call<String> uploadLocation(@Query("deviceId") String deviceId, @Query("tvDeviceId") String tvDeviceId,
                                @Query("packageName") String packageName, @Query("connected") int connected);

    @GET("api/app/event")
    Call<String> reportAppEvent(@Query("type") String type, @Query("packageName") String packageName,
                                @Query("appName") String appName, @Query("tag") String tag);

    @GET("api/play/source")
    Call<String> reportPlaySource(@Query("playType") String playType, @Query("videoId") String videoId,
                                  @Query("source") String source);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@retrofit2.http.Url String url, @retrofit2.http.FieldMap java.util.Map<String, String> fields);

    @POST
    Call<okhttp3.ResponseBody> upload(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);
}
