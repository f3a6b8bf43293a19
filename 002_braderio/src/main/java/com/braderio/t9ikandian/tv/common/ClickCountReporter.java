/*
 * Sends one click event to the server. reportClick puts the click name and type, the client
 * connection state and the device id into a JSON object. encryptInfo turns that text into a quoted
 * Base64 string of RSA-encrypted bytes, which becomes the "info" parameter of a request handed to
 * RequestManager.
 */
package com.braderio.t9ikandian.tv.common;

import android.util.Log;

import com.braderio.t9ikandian.util.Base64Strings;
import com.braderio.t9ikandian.util.RsaUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickCountReporter {


    /**
     * Every reportClick call overwrites this, so it only ever refers to the most recently queued
     * request.
     */
    private static ApiRequest pendingTask;

    public static void reportClick(String name, String clickType){
        RequestParams params = new RequestParams();
        params.method = 1;
        params.url = new StringBuffer("https://www.tvapp.example/jitvui/action/systeminfo/addtvclickcount.action");

        JSONObject object = new JSONObject();
        // A JSONException stops filling at the failing key, and the keys added before it are still
        // sent.
        try{
            object.put("name",name);
            object.put("connectionState", ClientManager.getInstance().getConnectionState());
            object.put("deviceId",AppConfig.deviceId);
            object.put("clickType",clickType);
        }catch (JSONException exce){
            exce.printStackTrace();
        }
        // encryptInfo returns null on any failure; the request is then still queued, only without
        // the info parameter.
        String info = encryptInfo(object.toString());
        if (info != null) {
            params.params.put("info",info);
        }

        pendingTask = new ApiRequest(params, null,null);
        RequestManager.add(pendingTask,pendingTask.hashCode());
    }

    private static String encryptInfo(String info){
        String encodeToString = null;
        try {
            byte[] encryptByte = RsaUtils.encryptByPublicKey(info.getBytes(),"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB");
            String encoded = Base64Strings.encodeToString(encryptByte);
            // The quotes become part of the value, e.g. Base64 text abc= is returned as "abc=".
            encodeToString = "\""+encoded+"\"";
            Log.d("encodeToString","encodeToString"+encoded);
        }catch (Exception e){
            e.printStackTrace();
        }
        return encodeToString;
    }
}
