package com.braderio.t9ikandian.tv.component.service.response;

import fi.iki.elonen.NanoHTTPD;

/**
 * 未知路由
 */
public class NotFoundResponse extends BaseHttpHandler {

    @Override
    protected NanoHTTPD.Response serve() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }
}
