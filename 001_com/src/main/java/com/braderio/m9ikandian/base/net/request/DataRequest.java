package com.braderio.m9ikandian.base.net.request;

import android.net.Uri;

import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.network.HttpCallback;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import com.braderio.m9ikandian.common.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.api.DataManager;

/**
 * 电视端的应用等数据
 */
public class DataRequest {
    private final DataManager manager;

    public DataRequest(DataManager manager) {
        this.manager = manager;
    }

    /**
     * 电视上装的应用（电视端 /applist/，JSON 字符串）
     */
    public void requestTvApps(RequestCallback callback) {
        ApiClient.enqueue(manager.getService().get(AppUrls.baseTvUrl + "/applist/"), String.class, callback);
    }

    /**
     * 这些应用（包名与版本号的 JSON）能否更新
     */
    public void checkTvAppUpdates(String apps, RequestCallback callback) {
        ApiClient.enqueue(manager.getService().checkTvAppUpdates(apps), AppTvUpdateModel.class, callback);
    }

    /**
     * 应用是否有片源："1" 有
     */
    public void queryAppSource(String packageName, RequestCallback<String> callback) {
        ApiClient.enqueue(manager.getService().queryAppSource(packageName), String.class, callback);
    }

    /**
     * 电视上的文件：url 为电视端 /fileMedia/ 的地址（带 catalogType），path 为目录（空为按类型）
     */
    public void request(String url, String path, RequestCallback callback) {
        ApiClient.enqueue(manager.getService().get(AppUrls.baseTvUrl + url + "&fileDirPath=" + Uri.encode(path)),
                TvFileListModel.class, callback);
    }

    /**
     * 电视端 /flow/：一秒内用了流量的应用
     */
    public void requestTvFlow(RequestCallback callback) {
        ApiClient.enqueue(manager.getService().get(AppUrls.baseTvUrl + "/flow/"), FlowListEntity.class, callback);
    }

    /**
     * 本手机的应用分类（url 为电视端 /classification/ 的地址）
     */
    public void requestWithDeviceId(String url, String deviceId, RequestCallback callback) {
        ApiClient.enqueue(manager.getService().get(url + "?deviceId=" + Uri.encode(deviceId)), TvAppSortResponse.class, callback);
    }

    /**
     * 存回本手机排好的应用分类（电视端 /saveApplist/，data 为 /classification/ 同样的 JSON）
     */
    public void saveTvAppSort(String deviceId, String data, RequestCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("deviceId", deviceId);
        fields.put("data", data);
        ApiClient.enqueue(manager.getService().postForm(AppUrls.baseTvUrl + "/saveApplist/", fields), String.class, callback);
    }

    /**
     * 电视端 /about/：电视的各项信息
     */
    public void getTvInfo(final HttpCallback<AboutTvModel> callback) {
        manager.getService().get(AppUrls.baseTvUrl + "/about/").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    callback.onFailure(response.code(), new IOException(response.message()));
                    return;
                }
                AboutTvModel model;
                try {
                    model = JsonUtils.fromJson(response.body(), AboutTvModel.class);
                } catch (RuntimeException e) {
                    callback.onFailure(response.code(), e);
                    return;
                }
                callback.onResponse(null, Response.success(model, response.raw()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(-1, t);
            }
        });
    }

    /**
     * 服务器上的深度管理（api/depth/status）：状态与要在电视上安装的管理应用
     */
    public void getDepthManagement(Callback<String> callback) {
        manager.getService().getDepthStatus().enqueue(callback);
    }

    /**
     * 把 body 上传到电视端 /mobile/（测上传速度），成功时交回电视端回复的 ResponseBody
     */
    public void post(RequestBody body, final RequestCallback callback) {
        manager.getService().upload(AppUrls.baseTvUrl + "/mobile/", body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(-1, t.getMessage());
            }
        });
    }

    /**
     * 电视端 /deepClean/：扫描电视上可清理的垃圾，回复各类的大小（字节）的 JSON
     */
    public void requestDeepClean(RequestCallback callback) {
        ApiClient.enqueue(manager.getService().get(AppUrls.baseTvUrl + "/deepClean/?mode=0"), String.class, callback);
    }

    /**
     * 电视端 /deepTrash/：清理扫描到的垃圾，回复清理的大小（字节）
     */
    public void requestDeepTrash(RequestCallback callback) {
        ApiClient.enqueue(manager.getService().get(AppUrls.baseTvUrl + "/deepTrash/"), String.class, callback);
    }
}
