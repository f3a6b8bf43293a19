package com.braderio.t9ikandian.module.film.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 栏目数据: the rows of one tab.
 */
public interface MainFilmApi {
    @GET("action/film/tab/films.action")
    Call<String> getMainFilms(@Query("tabId") String tabId);
}
