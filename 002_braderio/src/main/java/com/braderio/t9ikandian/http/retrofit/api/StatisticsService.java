package com.braderio.t9ikandian.http.retrofit.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 数据统计: one click or view record as JSON.
 */
public interface StatisticsService {
    @FormUrlEncoded
    @POST("action/statistics/add.action")
    Call<String> postStatistics(@Field("data") String data);
}
