package com.braderio.m9ikandian.base.net.api;

import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.base.network.api.ApiService;

/**
 * 数据接口（服务器与电视端的 HTTP 服务）
 */
public class DataManager {
    private static DataManager instance;
    private final ApiService service = ServiceFactory.createService(ApiService.class);

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
