/*
 * Answers whether an app is installed by calling AppUtil.compareInstalledVersion with version 0
 * for the "packageName" query parameter. It returns "1" for a non-zero result and "0" for zero. A
 * request without the parameter gets errorResponse.
 */
package com.braderio.t9ikandian.tv.component.service.handler;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.tv.component.service.response.BaseHttpHandler;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.util.AppUtil;

public class CheckAppHandler extends BaseHttpHandler {
    public CheckAppHandler(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    public NanoHTTPD.Response serve() {
        String packageName = session.getParms().get("packageName");
        if (packageName != null) {
            int flag = AppUtil.compareInstalledVersion(BaseApp.appContext, packageName, 0);
            if (flag != 0) {
                return textResponse("1");
            } else {
                return textResponse("0");
            }
        }
        return errorResponse();
    }
}
