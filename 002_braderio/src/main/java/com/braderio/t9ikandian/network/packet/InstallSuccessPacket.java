/*
 * Announces a finished install. The three identifiers are fixed at construction, and encode writes
 * them into the JSON after msg and resultCode. There is no no-argument constructor, and incoming
 * data is ignored because decode is empty.
 */
package com.braderio.t9ikandian.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallSuccessPacket extends BaseDealPacket {

    private String appName;
    private String appId;
    private String packageName;

    public InstallSuccessPacket(String appName, String appId, String packageName) {
        this.appName = appName;
        this.appId = appId;
        this.packageName = packageName;
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String s) {
        preDecode(versionCode, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {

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
}
