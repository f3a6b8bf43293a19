package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a remote-control key press. decode reads keyCode and ctrlType from the phone's JSON, and
 * the reply echoes only ctrlType, which a caller may change first with setCtrlType.
 */
public class ControlTvPacket extends BaseDealPacket {
    private int keyCode;
    private int ctrlType;

    @Override
    void decode(int versionCode, int controlType, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 for a missing or non-numeric key; malformed JSON is logged and
            // leaves both fields unchanged.
            keyCode = jsonObject.optInt("keyCode");
            ctrlType = jsonObject.optInt("ctrlType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("ctrlType", ctrlType);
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

    public int getCtrlType() {
        return ctrlType;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }
}
