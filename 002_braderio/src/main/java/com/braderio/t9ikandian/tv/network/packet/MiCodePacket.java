/*
 * Picks the "msg" value out of incoming JSON and exposes it as the code through getMiCode. The
 * reply adds nothing beyond msg and resultCode.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class MiCodePacket extends BaseDealPacket {
    private String msg;

    @Override
    void decode(int versionCode, int controlType, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key gives an empty string; malformed JSON is logged and the previous value
            // stays.
            msg = jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    /**
     * Returns the decoded field, not the msg given to dealEncode; the two are separate.
     */
    public String getMiCode() {
        return msg;
    }
}
