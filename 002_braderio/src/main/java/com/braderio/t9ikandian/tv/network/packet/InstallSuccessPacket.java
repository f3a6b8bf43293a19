/*
 * Reports a finished install. The three identifying values are fixed by the constructor and sent
 * in the reply next to msg and resultCode. decode reads nothing, so dealDecode has no effect.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallSuccessPacket extends BaseDealPacket {

    private String packageName;
    private String appName;
    private String appId;

    public InstallSuccessPacket(String appName, String appId, String packageName) {
        this.appName = appName;
        this.appId = appId;
        this.packageName = packageName;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("appName", appName);
            jsonObject.put("appId", appId);
            jsonObject.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }
}
