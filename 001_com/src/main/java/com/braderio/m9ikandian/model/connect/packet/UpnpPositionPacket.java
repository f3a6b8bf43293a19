package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端投屏播放的进度（50）
 */
public class UpnpPositionPacket extends BasePacket {
    private String position;

    public UpnpPositionPacket() {
        super(50);
    }

    public String getPosition() {
        return position;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            position = new JSONObject(decode).optString("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
