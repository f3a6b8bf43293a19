/*
 * Lists the apps stored by AppInfoDao as JSON {"data":[...]} for an HTTP client. The package
 * "com.braderio.t9ikandian.systemplugin" is skipped. Each entry gets an icon URL built from this
 * device's address and ServerService.port. The running app's own entry gets a fixed time value. A
 * null list from the DAO or a JSON error yields errorResponse.
 */
package com.braderio.t9ikandian.tv.component.service.handler;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.tv.component.service.response.BaseHttpHandler;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.db.AppInfoDao;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListHandler extends BaseHttpHandler {
    private Context context;

    public AppListHandler(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
    }

    @Override
    protected NanoHTTPD.Response serve() {
        String unInstall = session.getParms().get("uninstall");
        boolean uninstall = false;
        if ("1".equals(unInstall)) {
            uninstall = true;
        }

        List<AppInfoBean> list = AppInfoDao.getInstance(context).getAll();
        if (list == null) {
            return errorResponse();
        }

        // The Wi-Fi address is preferred when Wi-Fi is connected, otherwise the general address is
        // used, so icon URLs point at an interface the client can reach.
        String ip;
        if (NetworkUtils.isWifiConnected(context)) {
            ip = NetworkUtils.getWifiIpAddress(context);
        } else {
            ip = NetworkUtils.getIpAddress();
        }

        NanoHTTPD.Response r;

        try {
            JSONObject send = new JSONObject();
            JSONArray array = new JSONArray();
            for (AppInfoBean bean : list) {
                if (!"com.braderio.t9ikandian.systemplugin".equals(bean.getPackageName())) {
                    JSONObject o = new JSONObject();
                    o.put("appName", bean.getAppName());
                    o.put("packageName", bean.getPackageName());
                    o.put("versionCode", bean.getVersionCode());
                    o.put("versionName", bean.getVersionName());
                    o.put("appIcon", "http://" + ip + ":"
                            + ServerService.port + "/" + "icon/" + bean.getIcon());
                    o.put("appSize", bean.getAppSize());
                    o.put("isSystem", bean.getIsSystem());
                    // The entry matching BaseApp.packageName gets the constant time
                    // "10000000000000" instead of its stored time.
                    if(BaseApp.packageName.equals(bean.getPackageName())){
                        o.put("time", "10000000000000");
                    }else{
                        o.put("time", bean.getTime());
                    }
                    array.put(o);
                }
            }

            send.put("data", array);
            r = textResponse(send.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            r = errorResponse();
        }
        return r;
    }
}
