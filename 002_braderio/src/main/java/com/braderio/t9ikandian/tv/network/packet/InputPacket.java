package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆投屏时电视端的输入框动作（55）
 */
public class InputPacket extends BaseDealPacket {
    public int action;
    public String data;

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("action", action);
            jsonObject.put("data", data);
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
