package com.braderio.t9ikandian.http.retrofit.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 云端设备ID
 */
public interface DeviceIdApi {
    @GET("action/device/getDeviceId.action")
    Call<String> getDeviceId(@QueryMap Map<String, String> params);
}
