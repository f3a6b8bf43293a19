package com.braderio.t9ikandian.component.utils;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.StatisticsService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈: 记下用户选的问题，commit 时发给统计服务
 */
public class FeedbackTracker {
    private static FeedbackTracker instance;
    private JSONObject record;

    public static FeedbackTracker getInstance() {
        if (instance == null) {
            instance = new FeedbackTracker();
        }
        return instance;
    }

    public void recordProblem(String model, String problem, String detail) {
        record = new JSONObject();
        try {
            record.put("name", problem);
            record.put("model", model);
            record.put("detail", detail);
            record.put("deviceId", AppConfig.deviceId);
            record.put("clickType", "fankui");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送最近记下的反馈，发过即清空
     */
    public void commit() {
        if (record == null) {
            return;
        }
        RetrofitClient.create(StatisticsService.class).postStatistics(record.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
        record = null;
    }
}
