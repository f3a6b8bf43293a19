package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆投屏时电视端画面尺寸的变化（61）
 */
public class RsSizeVaryResp extends BasePacket {
    private int width;
    private int height;

    public RsSizeVaryResp() {
        super(61);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            width = result.optInt("width");
            height = result.optInt("height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
