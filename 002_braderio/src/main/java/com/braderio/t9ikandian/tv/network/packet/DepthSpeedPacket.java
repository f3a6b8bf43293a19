package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 深度测速（68）：电视收手机测速数据（/mobile/）的速度 uploadSpeed，字节/秒
 */
public class DepthSpeedPacket extends BaseDealPacket {
    private final long uploadSpeed;

    public DepthSpeedPacket(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("uploadSpeed", uploadSpeed);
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
