package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.tv.common.FileManagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * 深度清理：开始扫描（参数 mode），回复各类可清理的大小（字节）
 */
public class DeepCleanResponse extends BaseHttpHandler {

    public DeepCleanResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        String mode = session.getParms().get("mode");
        FileManagerHelper helper = FileManagerHelper.getInstance(context);
        helper.startDeepClean(mode == null ? 0 : Integer.parseInt(mode));
        try {
            JSONObject data = new JSONObject();
            data.put("junkSize", helper.getJunkSize());
            data.put("cacheSize", helper.getCacheSize());
            data.put("systemJunkSize", helper.getSystemJunkSize());
            data.put("apkSize", helper.getApkSize());
            data.put("bigFileSize", helper.getBigFileSize());
            return textResponse(data.toString());
        } catch (JSONException e) {
            return errorResponse();
        }
    }
}
