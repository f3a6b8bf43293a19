package com.braderio.t9ikandian.module.film.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 首页: the pairing QR code and the banners of the home tab; a film's detail, recommendations and play
 * address; topics and cartoon albums.
 */
public interface FilmService {
    @GET("action/channel/findcodeImg.action")
    Call<String> getQrCode(@Query("appId") String appId, @Query("versionCode") String versionCode,
                           @Query("tvDeviceId") String deviceId);

    @GET("action/film/banner/list.action")
    Call<String> getBanners();

    @GET("action/film/detail.action")
    Call<String> getFilmDetail(@Query("id") String id);

    @GET("action/film/recommend/list.action")
    Call<String> getRecommendFilms(@Query("id") String id);

    /**
     * 申请播放地址: data is the play request as JSON.
     */
    @FormUrlEncoded
    @POST("action/play/request.action")
    Call<String> requestPlayData(@Field("type") int type, @Field("data") String data, @Field("method") String method,
                                 @Field("versionName") String versionName, @Field("versionCode") String versionCode,
                                 @Field("token") String token, @Field("userId") String userId,
                                 @Field("ctrlType") int ctrlType, @Field("deviceId") String deviceId,
                                 @Field("deviceType") String deviceType);

    @GET("action/film/topics/list.action")
    Call<String> getTopics(@Query("appId") String appId);

    @GET("action/film/cartoon/album.action")
    Call<String> getCartoonAlbum(@Query("parentId") String parentId, @Query("typeId") String typeId,
                                 @Query("page") String page);
}
