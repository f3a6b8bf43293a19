package com.braderio.t9ikandian.module.film.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页标签: the main screen's tabs.
 */
public interface FilmTabApi {
    @GET("action/film/tab/list.action")
    Call<String> getMainTab(@Query("deviceId") String deviceId, @Query("versionName") String versionName,
                            @Query("channel") String channel, @Query("versionCode") int versionCode,
                            @Query("appKey") String appKey, @Query("deviceType") String deviceType,
                            @Query("version") String version);
}
