package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 小服务器已启动（59）
 */
public class MiHttpServerPacket extends BaseDealPacket {
    private boolean alive;

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("isAlive", alive);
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

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
