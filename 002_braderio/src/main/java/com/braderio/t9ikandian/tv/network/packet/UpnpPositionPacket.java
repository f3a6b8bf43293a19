package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏播放的进度（50）：毫秒，-10 为播放结束
 */
public class UpnpPositionPacket extends BaseDealPacket {
    private String position;

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("position", position);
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

    public void setPosition(String position) {
        this.position = position;
    }
}
