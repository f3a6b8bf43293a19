package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONObject;

/**
 * 只有控制类型的包（心跳、打开遥控页等）
 */
public class ComPacket extends BasePacket {

    public ComPacket(int ctrlType) {
        super(ctrlType);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        return false;
    }
}
