package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视测网速（58）：测得的网速 speed（KB/s，-1 为这一秒还没有），status 为 true 时是最终结果（平均网速）
 */
public class NetSpeedPacket extends BaseDealPacket {
    private final int speed;
    private final boolean status;

    public NetSpeedPacket(int speed, boolean status) {
        this.speed = speed;
        this.status = status;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("speed", speed);
            jsonObject.put("status", status);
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
