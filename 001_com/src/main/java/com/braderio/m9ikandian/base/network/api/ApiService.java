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
}
