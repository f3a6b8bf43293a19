package com.braderio.t9ikandian.tv.common;

import android.content.Context;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.StatisticsService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 位置统计: 把看到的页（从 1 数起）报给统计服务，不管回复
 */
public class PositionReporter {

    public static void report(int position, Context context) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", String.valueOf(position));
            jsonObj.put("connectionState", ClientManager.getInstance().getConnectionState());
            jsonObj.put("deviceId", AppConfig.deviceId);
            jsonObj.put("clickType", "weizhi");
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
