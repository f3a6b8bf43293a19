package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.net.Uri;

import com.braderio.t9ikandian.base.StoragePaths;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 应用图标：/icon/<图标名> 读取缓存目录中的 <图标名>.png
 */
public class AppIconResponse extends BaseHttpHandler {

    public AppIconResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        try {
            String name = Uri.parse(session.getUri()).getLastPathSegment();
            if (name == null || name.contains("/")) {
                return errorResponse();
            }
            return imageResponse(new FileInputStream(StoragePaths.getCacheDir(context) + name + ".png"));
        } catch (FileNotFoundException e) {
            return errorResponse();
        }
    }
}
