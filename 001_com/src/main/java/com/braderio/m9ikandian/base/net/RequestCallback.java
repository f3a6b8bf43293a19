package com.braderio.m9ikandian.base.net;

/**
 * 网络请求的回调，在主线程调用
 */
public interface RequestCallback<T> {
    void onSuccess(T obj);

    void onFailure(int errorCode, String errorMsg);
}
