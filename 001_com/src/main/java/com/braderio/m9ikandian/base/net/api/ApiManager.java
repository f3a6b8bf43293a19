package com.braderio.m9ikandian.base.net.api;

import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.base.network.api.ApiService;

/**
 * 上报接口
 */
public class ApiManager {
    private static ApiManager instance;
    private final ApiService service = ServiceFactory.createService(ApiService.class);

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
