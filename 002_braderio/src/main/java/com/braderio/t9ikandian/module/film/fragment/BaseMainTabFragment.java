/*
 * Base for the main-screen tab fragments. It tracks the state of a tab's data request, forwards
 * each change to one optional listener, and posts a tab-display statistics event to the server.
 * Subclasses report progress by calling requestStatusCallback with one of the three status
 * constants. They also supply the tab through getTabInfo, which the statistics call reads.
 */
package com.braderio.t9ikandian.module.film.fragment;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.StatisticsService;
import com.braderio.t9ikandian.module.film.common.listener.RequestStatusListener;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseMainTabFragment extends BaseFragment implements Serializable {

    /** 请求开始 */
    public static final int REQUEST_DATA_START = 0;
    /** 请求结束,成功 */
    public static final int REQUEST_DATA_SUCCESS = 1;
    /** 请求结束,失败 */
    public static final int REQUEST_DATA_FAILE = 2;

    protected static final String EXTRA_TAB_INFO = "extra_tab_info";

    /**
     * Last value passed to requestStatusCallback. It stays 0, the start value, until a subclass
     * reports otherwise.
     */
    private int requestStatus;// 0:start, 1:success, 2:faile
    private RequestStatusListener requestListener;


    public int getRequestStatus() {
        return requestStatus;
    }

    public BaseMainTabFragment setOnRequestDataStatusListener(RequestStatusListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    protected void requestStatusCallback(int status) {
        // Stored before the listener runs, so a listener that calls getRequestStatus on the passed
        // fragment already sees the new value.
        this.requestStatus = status;
        if (requestListener != null) {
            requestListener.onRequestStatusChanged(status, this);
        }
    }

    protected abstract MainTabInfo getTabInfo();

    /**
     * 显示tab数据统计
     */
    public void tabShowStatics(){
        // Without tab info nothing is sent. The request is fire-and-forget with empty callbacks,
        // so neither a reply nor a network failure has any effect.
        MainTabInfo tabInfo = getTabInfo();
        if (tabInfo != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("name", tabInfo.getName());
                jsonObj.put("connectionState","0");
                jsonObj.put("deviceId", AppConfig.deviceId);
                jsonObj.put("clickType", "lanmu");
                RetrofitClient.create(StatisticsService.class).postStatistics(jsonObj.toString()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
