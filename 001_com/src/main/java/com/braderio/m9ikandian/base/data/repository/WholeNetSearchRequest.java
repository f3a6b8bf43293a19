package com.braderio.m9ikandian.base.data.repository;

import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;

/**
 * 全网搜索的搜索源
 */
public class WholeNetSearchRequest {
    private final ApiClient client;

    public WholeNetSearchRequest(ApiClient client) {
        this.client = client;
    }

    public void load(RequestCallback callback) {
        ApiClient.enqueue(client.getService().getSearchSources(), WholeNetSearchModel.class, callback);
    }
}
