package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.tv.common.NetSpeedTester;

import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * 手机测速：读完手机上传的数据后回复收到的字节数，收的速度记在 NetSpeedTester（深度测速 68 报给手机）
 */
public class MobileResponse extends BaseHttpHandler {

    public MobileResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        String length = session.getHeaders().get("content-length");
        long left = length == null ? 0 : Long.parseLong(length);
        long received = 0;
        long start = System.currentTimeMillis();
        try {
            InputStream in = session.getInputStream();
            byte[] buffer = new byte[8192];
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                left -= n;
                received += n;
            }
        } catch (IOException e) {
            return errorResponse();
        }
        NetSpeedTester.setUploadSpeed(received * 1000 / Math.max(1, System.currentTimeMillis() - start));
        return textResponse(String.valueOf(received));
    }
}
