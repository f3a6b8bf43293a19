package com.braderio.t9ikandian.module.film.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页: the pairing QR code and the banners of the home tab.
 */
public interface FilmService {
    @GET("action/channel/findcodeImg.action")
    Call<String> getQrCode(@Query("appId") String appId, @Query("versionCode") String versionCode,
                           @Query("tvDeviceId") String deviceId);

    @GET("action/film/banner/list.action")
    Call<String> getBanners();
}
