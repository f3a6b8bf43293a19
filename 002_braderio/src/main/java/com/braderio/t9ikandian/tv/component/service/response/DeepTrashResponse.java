package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.tv.common.FileManagerHelper;

import fi.iki.elonen.NanoHTTPD;

/**
 * 清理深度清理找到的垃圾，回复清理的大小（字节）
 */
public class DeepTrashResponse extends BaseHttpHandler {

    public DeepTrashResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        FileManagerHelper helper = FileManagerHelper.getInstance(context);
        long cleaned = helper.getJunkSize() + helper.getCacheSize() + helper.getSystemJunkSize() + helper.getApkSize()
                + helper.getBigFileSize();
        helper.clearDeepCleanData();
        return textResponse(String.valueOf(cleaned));
    }
}
