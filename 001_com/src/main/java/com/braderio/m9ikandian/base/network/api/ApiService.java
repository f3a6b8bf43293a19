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
