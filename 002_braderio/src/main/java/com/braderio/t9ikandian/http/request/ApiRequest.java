package com.braderio.t9ikandian.http.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.braderio.t9ikandian.http.RequestParams;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 回复为文本的服务器请求。系统属性 t9i.server 设置时请求发往该服务器。
 */
public class ApiRequest extends StringRequest {
    private final Map<String, String> params;

    public ApiRequest(RequestParams params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(params.method, serverUrl(params.url.toString()), listener, errorListener);
        this.params = params.params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("t9i.server");
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
