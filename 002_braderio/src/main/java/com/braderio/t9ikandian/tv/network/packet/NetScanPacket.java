package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络监测开关（94）：手机设的状态 status，1 打开、0 关闭
 */
public class NetScanPacket extends BaseDealPacket {
    private final int status;

    public NetScanPacket(int status) {
        this.status = status;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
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
