package com.braderio.t9ikandian.module.film.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 专题与短视频: topics and one topic's films, short-video categories and lists, a short video's play
 * source; the film filter's options and result pages.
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

    @GET("action/film/filter/types.action")
    Call<String> getFilterTypeList(@Query("videoType") String videoType);

    /**
     * The area, theme and year come URL-encoded already (several joined by commas).
     */
    @GET("action/film/filter/list.action")
    Call<String> getFilterFilms(@Query(value = "area", encoded = true) String area,
                                @Query(value = "theme", encoded = true) String theme,
                                @Query(value = "year", encoded = true) String year, @Query("mode") String mode,
                                @Query("videoType") String videoType, @Query("pageIndex") String pageIndex,
                                @Query("pageSize") String pageSize, @Query("timestamps") String timestamps);

    @GET("action/film/topics/films.action")
    Call<String> getTopicFilms(@Query("featureId") String featureId);

    @GET("action/shortvideo/info.action")
    Call<String> getShortVideoInfo(@Query("id") String id);
}
