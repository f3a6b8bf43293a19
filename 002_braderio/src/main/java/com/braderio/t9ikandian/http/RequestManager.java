package com.braderio.t9ikandian.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.braderio.t9ikandian.base.BaseApp;

/**
 * 服务器请求队列
 */
public class RequestManager {
    private static RequestQueue queue;

    public static synchronized void add(Request<?> request, Object tag) {
        if (queue == null) {
            queue = Volley.newRequestQueue(BaseApp.appContext);
        }
        request.setTag(tag);
        queue.add(request);
    }
}
