/*
 * Names one app by package and app name. It is parsed from the phone's JSON and echoed back in the
 * reply. It is Serializable and is also the element type of the batch list in
 * BatchUninstallPacket.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlAppPacket extends BaseDealPacket implements Serializable {
    private String packageName;
    private String appName;

    @Override
    void decode(int versionCode, int controlType, String data) {
        // The JSON is parsed into a temporary instance, and only its app name is kept.
        appName = JsonUtils.fromJson(data, ControlAppPacket.class).getAppName();
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        // Parses directly instead of going through preDecode. optString turns a missing key into
        // an empty string, and malformed JSON is only logged, so the old values stay.
        try {
            JSONObject jsObj = new JSONObject(data);
            packageName = jsObj.optString("packageName");
            appName = jsObj.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
