/*
 * Receives a code. decode pulls the "msg" value from the incoming JSON into a field that getMiCode
 * returns, and the response body has only msg and resultCode.
 */
package com.braderio.t9ikandian.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class MiCodePacket extends BaseDealPacket {

    /**
     * Holds the decoded value. It is separate from the msg argument of dealEncode, which goes into
     * the outgoing JSON instead.
     */
    private String msg;

    public MiCodePacket() {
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
            // Empty string if the key is missing; malformed JSON leaves the old value.
            msg = json.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {

    }

    public String getMiCode() {
        return msg;
    }

}
