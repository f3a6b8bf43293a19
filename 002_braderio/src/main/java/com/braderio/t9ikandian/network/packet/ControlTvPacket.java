/*
 * Carries a key press. decode reads keyCode from the incoming JSON for the caller to fetch with
 * getKeyCode, while the response body has only msg and resultCode.
 */
package com.braderio.t9ikandian.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlTvPacket extends BaseDealPacket {

    private int keyCode;

    public ControlTvPacket() {

    }

    @Override
    public void dealDecode(int i, int controlType, String s) {
        preDecode(i, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int i, int controlType) {
        return preEncode(msg, i, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {
        try {
            JSONObject json = new JSONObject(s);
            // optInt gives 0 when the key is missing; malformed JSON leaves the previous keyCode.
            keyCode = json.optInt("keyCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {

    }

    public int getKeyCode() {
        return keyCode;
    }
}
