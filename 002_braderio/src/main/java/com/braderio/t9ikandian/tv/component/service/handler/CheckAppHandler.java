package com.braderio.t9ikandian.tv.component.service.handler;

import android.content.Context;

import com.braderio.t9ikandian.NanoHTTPD;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.util.AppUtil;

public class CheckAppHandler extends BaseHandler {
    public CheckAppHandler(Context context, NanoHTTPD.l session) {
        super(context, session);
    }

    @Override
    public NanoHTTPD.Response handle() {
        String packageName = (String) session.d().get("packageName");
        if (packageName != null) {
            int flag = AppUtil.compareInstalledVersion(BaseApp.appContext, packageName, 0);
            if (flag != 0) {
                return okResponse("1");
            } else {
                return okResponse("0");
            }
        }
        return errorResponse();
    }
}
