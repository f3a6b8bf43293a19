package com.braderio.m9ikandian.base.net.api;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.network.PushResult;
import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.common.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务器请求：把接口的字符串结果解析后交给回调
 */
public class ApiClient {
    private final ApiService service;

    public ApiClient(ApiService service) {
        this.service = service;
    }

    public static ApiClient getInstance() {
        return new ApiClient(ServiceFactory.createService(ApiService.class));
    }

    public ApiService getService() {
        return service;
    }

    public void fetchDeviceInfo(RequestCallback callback) {
        enqueue(service.getDeviceInfo(), GetDeviceInfoModel.class, callback);
    }

    public void uploadPushDevice(String baseUrl, String platform, RequestCallback callback) {
        enqueue(service.uploadPushDevice(ApiConstants.getDeviceId(), baseUrl, platform), PushResult.class, callback);
    }

    public void uploadRemotePushDevice(String deviceId, String platform, RequestCallback callback) {
        enqueue(service.uploadRemotePushDevice(deviceId, platform), PushResult.class, callback);
    }

    /**
     * 底部导航，回调得到原始 JSON 字符串
     */
    public void getBottomTabs(String type, String platform, RequestCallback callback) {
        enqueue(service.getBottomTabs(type, platform), String.class, callback);
    }

    public void getBootGraph(String appId, String channel, String type, RequestCallback callback) {
        enqueue(service.getBootGraph(appId, channel, type), BootGraphModel.class, callback);
    }

    public void getAdvertInfo(String appId, String channel, String version, RequestCallback callback) {
        enqueue(service.getAdvertInfo(appId, channel, version), AdvertInfoModel.class, callback);
    }

    /**
     * 成功且有内容时解析为 type（String 原样）交给 onSuccess，其余交给 onFailure
     */
    @SuppressWarnings("unchecked")
    public static <T> void enqueue(Call<String> call, final Class<T> type, final RequestCallback callback) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(response.code(), response.message());
                    return;
                }
                Object result;
                try {
                    result = type == String.class ? body : JsonUtils.fromJson(body, type);
                } catch (RuntimeException e) {
                    callback.onFailure(response.code(), e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(-1, t.getMessage());
            }
        });
    }
}
