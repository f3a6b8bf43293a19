package com.braderio.t9ikandian.thirdpartplay.playapi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 电视猫本机的推送播放服务（127.0.0.1:12580）
 */
public interface APIService {
    @GET("?Action=pushplay")
    Call<String> moreTvPlay(@Query("pSid") String pSid, @Query("sSid") String sSid,
                            @Query("contentType") String contentType);
}
