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
}
