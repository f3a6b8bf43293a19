package com.braderio.m9ikandian.base.request.api;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;

/**
 * “我的”页的请求。用户信息、随机昵称、播放记录的结果存入离线缓存（断网时“我的”页从缓存显示）；
 * callback 可为 null
 */
public class ApiRequest {
    private final DatabaseHelper cache;
    private final ApiService service;

    public ApiRequest(ApiService service) {
        this(DatabaseHelper.getInstance(AppContext.mContext), service);
    }

    public ApiRequest(DatabaseHelper cache, ApiService service) {
        this.cache = cache;
        this.service = service;
    }

    public void requestUserInfo(String token, RequestCallback callback) {
        ApiClient.enqueue(service.getUserInfo(token), String.class, cached(FragmentMy.CACHE_HEADIMG, callback));
    }

    public void requestRandomNick(String productId, RequestCallback callback) {
        ApiClient.enqueue(service.getRandomNick(productId), String.class, cached(FragmentMy.CACHE_RANDOMNICK, callback));
    }

    public void requestPlayRecord(String productId, String token, String page, String size, RequestCallback callback) {
        ApiClient.enqueue(service.getPlayRecord(productId, token, page, size), String.class,
                cached(FragmentMy.CACHE_PLAYRECORD, callback));
    }

    public void requestPushMsgSum(String productId, String token, RequestCallback callback) {
        ApiClient.enqueue(service.getPushMsgSum(productId, token), PushMsgSumResponse.class, callback);
    }

    public void requestEditSign(String token, String sign, RequestCallback callback) {
        ApiClient.enqueue(service.editSign(token, sign), String.class, callback);
    }

    private RequestCallback cached(final String key, final RequestCallback callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                cache.saveCache(key, (String) obj);
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
    }
}
