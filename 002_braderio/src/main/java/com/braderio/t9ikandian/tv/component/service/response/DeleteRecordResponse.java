package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.tv.common.TvAppListUtils;

import fi.iki.elonen.NanoHTTPD;

/**
 * 从各设备的应用分类列表中删除一个应用（参数 packageName）
 */
public class DeleteRecordResponse extends BaseHttpHandler {

    public DeleteRecordResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        String packageName = session.getParms().get("packageName");
        if (packageName == null) {
            return errorResponse();
        }
        TvAppListUtils.getInstance().deleteAppRecord(context, packageName);
        return textResponse("success");
    }
}
