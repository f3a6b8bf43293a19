/*
 * Collects the installed non-system packages on a background thread and sends them to a server in
 * one report. Each package becomes a JSON object with its label, package name, version code,
 * version name and whether it holds the boot-completed permission. The array is wrapped with the
 * device id and the type "tv", and getNonSystemPackages supplies the package list.
 * encryptWithPublicKey turns the JSON text into a quoted Base64 string, which is the only request
 * parameter. The request is queued through RequestManager with empty listeners, and nothing is
 * queued when encryption fails.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.tv.entity.AllAppInfo;
import com.braderio.t9ikandian.util.Base64Strings;
import com.braderio.t9ikandian.util.RsaUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传应用列表
 *
 */

public class AppListUploader {

    public void uploadAppList(final Context context) {
        // Each call starts its own thread, so the package scan, label loading and encryption stay
        // off the caller's thread; overlapping calls each build and send a separate report.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        String requestUrl = "https://www.tvapp.example/ui/action/systemInfo/tv/addTVAppInfo.action";

                        JSONArray jsonArray = new JSONArray();
                        PackageManager pm = context.getPackageManager();
                        List<AllAppInfo> appInfo = new ArrayList<AllAppInfo>();
                        // The shown getNonSystemPackages always returns a list, possibly empty; an
                        // empty list still produces a report whose appList is an empty array.
                        List<PackageInfo> packages = getNonSystemPackages(context.getApplicationContext());
                        if (packages != null && !packages.isEmpty()) {
                            for (int i = 0; i < packages.size(); i++) {
                                PackageInfo packageInfo = packages.get(i);
                                ApplicationInfo app = packageInfo.applicationInfo;
                                AllAppInfo info = new AllAppInfo();
                                // The label is loaded through the package manager on every
                                // iteration, which may read each app's resources, so this loop is
                                // the slow part of the thread.
                                String appName = app.loadLabel(context.getPackageManager()).toString();
                                String packageName = packageInfo.packageName;
                                // The version code is sent as text, e.g. 42 becomes "42", while
                                // isBoot stays a JSON boolean.
                                String versionCode = packageInfo.versionCode + "";
                                String versionName = packageInfo.versionName;
                                boolean isBoot = false;
                                // A package counts as boot-started only when the package manager
                                // reports RECEIVE_BOOT_COMPLETED granted to that package name; any
                                // other result leaves isBoot false.
                                if (pm.checkPermission(
                                        "android.permission.RECEIVE_BOOT_COMPLETED",
                                        app.packageName) == PackageManager.PERMISSION_GRANTED) {
                                    isBoot = true;
                                }
                                info.isBoot = isBoot;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("appName", appName);
                                    jsonObject.put("packageName", packageName);
                                    jsonObject.put("versionCode", versionCode);
                                    jsonObject.put("versionName", versionName);
                                    jsonObject.put("isBoot", isBoot);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                appInfo.add(info);
                                jsonArray.put(jsonObject);
                            }
                        }

                        JSONObject allObject = new JSONObject();
                        try {
                            allObject.put("deviceId", AppConfig.deviceId);
                            allObject.put("appType", "tv");
                            allObject.put("appList", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        RequestParams params = new RequestParams();
                        params.method = 1;
                        params.url.append(requestUrl);
                        // The whole JSON document is encrypted in one call; a null result means
                        // encryption threw, and then no request is built or queued.
                        String info = encryptWithPublicKey(
                                allObject.toString());
                        if (info != null) {
                            params.params.put("info", info);

                            ApiRequest request = new ApiRequest(params,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(
                                                Object response) {

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(
                                        VolleyError error) {

                                }
                            });

                            // The request's own hash code is passed to RequestManager together
                            // with the request.
                            RequestManager.add(request, request.hashCode());
                        }
                    }
                }).start();
    }

    /**
     * 用公钥加密后转成base64形式，并加上引号
     */
    private String encryptWithPublicKey(String content) {
        // Encrypts the default-charset bytes of content with the embedded public key,
        // Base64-encodes the ciphertext and wraps it in double quotes, e.g. Base64 text X is
        // returned as "X" including the quotes. Any exception from encryption or encoding is
        // printed and null is returned, which callers must check.
        try {
            return "\"" + Base64Strings.encodeToString(RsaUtils.encryptByPublicKey(
                    content.getBytes(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB"))
                    + "\"";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取非系统包列表
     */
    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> nonSysList = new ArrayList<PackageInfo>();
        // Flags 0 asks only for basic PackageInfo data, which is enough for applicationInfo,
        // package name and version fields.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo appPackageInfo = packageInfo.get(i);
            // The mask yields either 0 or the positive FLAG_SYSTEM value, so "<= 0" keeps exactly
            // the packages whose system bit is clear; updated system apps still carry the bit and
            // are left out.
            if ((appPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                nonSysList.add(appPackageInfo);
            }
        }
        return nonSysList;

    }
}
