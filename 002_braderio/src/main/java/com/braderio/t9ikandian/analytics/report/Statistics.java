package com.braderio.t9ikandian.analytics.report;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.StatisticsService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点击统计: sends one click on the main screen to the statistics service, fire and forget.
 */
public class Statistics {

    public static class Holder {
        private static final Statistics INSTANCE = new Statistics();

        public static Statistics getInstance() {
            return INSTANCE;
        }
    }

    public void TvMainPoint(String name, String clickType) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", name);
            jsonObj.put("connectionState", "0");
            jsonObj.put("deviceId", AppConfig.deviceId);
            jsonObj.put("clickType", clickType);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RetrofitClient.create(StatisticsService.class).postStatistics(jsonObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
