package com.braderio.m9ikandian.base.network;

import com.braderio.m9ikandian.base.ApiConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 按 ApiConstants.BASE_URL 生成接口
 */
public class ServiceFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static <T> T createService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .client(CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(service);
    }
}
