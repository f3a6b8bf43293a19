package com.braderio.m9ikandian.base.data.remote;

import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.base.network.api.ApiService;

/**
 * ApiClient 用的接口
 */
public class RetrofitProvider {

    public static ApiService getClient() {
        return ServiceFactory.createService(ApiService.class);
    }
}
