package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.NanoHTTPD;

public class UploadResponse extends BaseHttpHandler {


    public UploadResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        return null;
    }

}
