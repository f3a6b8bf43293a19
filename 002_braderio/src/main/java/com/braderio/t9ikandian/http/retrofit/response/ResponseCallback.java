package com.braderio.t9ikandian.http.retrofit.response;

import com.braderio.t9ikandian.util.JsonUtils;

import java.lang.reflect.ParameterizedType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a string body as JSON into the model the subclass names (new ResponseCallback<Model>() {..}):
 * onSuccess with the model, or onFailure with the HTTP status, which is the status of an answer
 * whose body does not parse and -1 when no answer came.
 */
public abstract class ResponseCallback<T> implements Callback<String> {

    public abstract void onSuccess(T model, Response<String> response);

    public abstract void onFailure(int statusCode, Throwable error);

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call<String> call, Response<String> response) {
        Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T model = response.isSuccessful() ? JsonUtils.fromJson(response.body(), cls) : null;
        if (model == null) {
            onFailure(response.code(), null);
        } else {
            onSuccess(model, response);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        onFailure(-1, t);
    }
}
