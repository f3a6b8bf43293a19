/*
 * Answers HTTP requests on the given port with either PNG icons read from the app's icon directory
 * or a JSON list of the app records stored through AppInfoDao. Routing matches substrings of the
 * string returned by session.f(), and anything that matches neither route, or fails with a missing
 * file or a JSON error, gets the NOT_USE_CHEN status response. The app list points each icon back
 * at this same server by building a URL from the local IP and ServerService.httpPort.
 */
package com.braderio.t9ikandian.component.service;

import android.util.Log;

import com.braderio.t9ikandian.NanoHTTPD;
import com.braderio.t9ikandian.application.TvServiceApp;
import com.braderio.t9ikandian.common.StorageUtils;
import com.braderio.t9ikandian.dao.AppInfoDao;
import com.braderio.t9ikandian.entity.AppInfoBean;
import com.braderio.t9ikandian.entity.TvAppInfo;
import com.braderio.t9ikandian.utils.NetworkInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMiniServer extends NanoHTTPD {

    private final String tag = "HttpMiniServer";

    public HttpMiniServer(int port) {
        super(port);
    }

    @Deprecated
    @Override
    public Response a(l session) {
        Log.i(tag, session.f());
        Map<String, String> headers = session.d();
        try {
            Response r;
            if (session.f().contains("/icon/")) {
                String iconDir = String.valueOf(StorageUtils.getIconDir(TvServiceApp.appContext));
                // substring(5) drops the first five characters, so a string starting /icon/abc
                // maps to iconDir + /abc + .png.
                File iconFile = new File(iconDir + session.f().substring(5) + ".png");
                // Rejects any resolved path that lands outside the icon directory, such as one
                // built from /icon/../x, before the file is opened.
                if (!isInsideDir(new File(iconDir), iconFile)) {
                    return a(Status.NOT_USE_CHEN, "text/html", "NOT_USE_CHEN!");
                }
                FileInputStream fis =
                        new FileInputStream(iconFile);
                r = a(NanoHTTPD.Response.Status.OK, "image/png", fis);
                return r;
            }
            if (session.f().contains("/applist/")) {
                boolean uninstall = "1".equals(headers.get("uninstall"));
                List<AppInfoBean> appInfos = AppInfoDao.getInstance(TvServiceApp.appContext).queryAll();
                JSONObject result = new JSONObject();
                JSONArray appList = new JSONArray();

                for (AppInfoBean appInfo : appInfos) {
                    JSONObject object = new JSONObject();
                    object.put("appName", appInfo.getAppName());
                    object.put("packageName", appInfo.getPackageName());
                    object.put("versionCode", appInfo.getVersionCode());
                    object.put("versionName", appInfo.getVersionName());
                    // An absolute URL into the /icon/ route of this server, so clients fetch icons
                    // with a second request; the port is read from the static field at request
                    // time and so reflects any bump after a bind failure.
                    object.put("appIcon", "http://" + NetworkInfoUtils.getLocalIp(TvServiceApp.appContext) + ":" + ServerService.httpPort + "/icon/" + appInfo.getIcon());
                    object.put("appSize", appInfo.getAppSize());
                    // The entry for TvAppInfo.PACKAGENAME always gets the fixed time value shown
                    // here instead of its stored time.
                    if(TvAppInfo.PACKAGENAME.equals(appInfo.getPackageName())){
                        object.put("time","10000000000000");
                    }else {
                        object.put("time", appInfo.getTime());
                    }
                    appList.put(object);
                }
                result.put("data", appList);
                // The body has the form {"data":[...]} but is sent with a text/html content type.
                return a(NanoHTTPD.Response.Status.OK, "text/html", result.toString());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for unmatched requests and after a caught FileNotFoundException or
        // JSONException.
        return a(Status.NOT_USE_CHEN, "text/html", "NOT_USE_CHEN!");
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and appends a
     * trailing separator to the directory so that a sibling such as icons2 is not taken as inside
     * icons; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Status values outside the standard set; NOT_USE_CHEN is the reply this class gives for every
     * unmatched or failed request.
     */
    public enum Status implements Response.b {
        SWITCH_PROTOCOL(101, "Switching Protocols"),
        NOT_USE_POST(700,"not use post"),
        NOT_USE_CHEN(10086, "not use feizi");

        private final int requestStatus;

        private final String description;

        Status(int requestStatus, String description) {
            this.requestStatus = requestStatus;
            this.description = description;
        }

        @Override
        public String getDescription() {
            return null;
        }

        public int getRequestStatus() {
            return 0;
        }
    }
}
