package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端测得的网速（58）：speed 单位 KB/s（-1 为还没有），status true 为最终结果
 */
public class GetTvNetSpeedResp extends BasePacket {
    public int speed;
    public boolean status;

    public GetTvNetSpeedResp() {
        super(58);
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            speed = result.optInt("speed");
            status = result.optBoolean("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
