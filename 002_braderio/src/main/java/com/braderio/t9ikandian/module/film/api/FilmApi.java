package com.braderio.t9ikandian.module.film.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 专题与短视频: topics, short-video categories and lists, and a short video's play source.
 */
public interface FilmApi {
    @GET("action/film/topics/list.action")
    Call<String> getTopics(@Query("appId") String appId);

    @GET("action/shortvideo/type/list.action")
    Call<String> getVideoTypeList();

    @GET("action/shortvideo/list.action")
    Call<String> getShortVideoList(@Query("page") String page, @Query("typeId") String typeId,
                                   @Query("sort") String sort, @Query("versionCode") String versionCode);

    @GET("action/shortvideo/playsource.action")
    Call<String> getPlaySource(@Query("links") String links, @Query("source") String source,
                               @Query("key") String key);

    @GET("action/shortvideo/info.action")
    Call<String> getShortVideoInfo(@Query("id") String id);
}
