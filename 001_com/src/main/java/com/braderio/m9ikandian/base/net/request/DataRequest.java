package com.braderio.m9ikandian.base.net.request;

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
}
