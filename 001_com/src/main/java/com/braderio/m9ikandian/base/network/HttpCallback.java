package com.braderio.m9ikandian.base.network;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 接口回调：成功的回复交给 onResponse，失败交给 onFailure（状态码，连不上时为 -1）
 */
public abstract class HttpCallback<T> implements Callback<T> {

    public abstract void onFailure(int statusCode, Throwable throwable);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(-1, t);
    }
}
