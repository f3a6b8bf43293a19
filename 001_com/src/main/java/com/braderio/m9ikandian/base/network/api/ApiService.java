package com.braderio.m9ikandian.base.network.api;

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

    @GET("api/tidbits")
    Call<String> getTidbits(@Query("relationId") String relationId);

    @FormUrlEncoded
    @POST("api/user/third_login")
    Call<String> thirdLogin(@Field("openId") String openId, @Field("loginType") int loginType,
                            @Field("device") String device, @Field("clientType") String clientType);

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
}
