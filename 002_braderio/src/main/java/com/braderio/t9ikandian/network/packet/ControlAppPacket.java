/*
 * Names one target app by packageName and appName, read from an incoming request and echoed back
 * in the response. It is Serializable and is also the element type of BatchUninstallPacket's list.
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.common.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlAppPacket extends BaseDealPacket implements Serializable {
    private String packageName;
    private String appName;

    public ControlAppPacket() {
    }

    /**
     * Parses the JSON here directly instead of going through preDecode. optString gives an empty
     * string for a missing key, and malformed JSON leaves both fields unchanged.
     */
    @Override
    public void dealDecode(int i, int controlType, String s) {
        try {
            JSONObject json = new JSONObject(s);
            packageName = json.optString("packageName");
            appName = json.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] dealEncode(String msg, int i, int controlType) {
        return preEncode(msg, i, controlType);
    }

    /**
     * Parses through JsonUtil into a fresh instance and keeps only its appName; packageName is not
     * touched on this path.
     */
    @Override
    void decode(int i, int controlType, String s) {
        appName = JsonUtil.fromJson(s, ControlAppPacket.class).getAppName();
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

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
