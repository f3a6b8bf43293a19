package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.base.BaseApp;

import java.io.FileInputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * HTTP 小服务器一个路由的处理：serve 给出回复
 */
public abstract class BaseHttpHandler {
    protected Context context;
    protected NanoHTTPD.IHTTPSession session;

    public BaseHttpHandler(Context context, NanoHTTPD.IHTTPSession session) {
        this.context = context;
        this.session = session;
    }

    /**
     * 不读取请求的路由使用应用的上下文
     */
    public BaseHttpHandler() {
        this(BaseApp.appContext, null);
    }

    protected abstract NanoHTTPD.Response serve();

    /**
     * HttpMiniServer 取回复
     */
    public NanoHTTPD.Response response() {
        return serve();
    }

    protected NanoHTTPD.Response textResponse(String text) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain; charset=utf-8", text);
    }

    protected NanoHTTPD.Response errorResponse() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "error");
    }

    protected NanoHTTPD.Response imageResponse(FileInputStream in) {
        return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, "image/png", in);
    }

    protected NanoHTTPD.Response videoStreamResponse(FileInputStream in) {
        return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, "video/mp4", in);
    }

    protected NanoHTTPD.Response audioStreamResponse(FileInputStream in) {
        return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, "audio/mpeg", in);
    }
}
