package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视上短视频播放的状态（91）：0 播放页已退出，1 播放，2 暂停，3 没有上一个
 */
public class TaoVideoExistResp extends BasePacket {
    public int status;

    public TaoVideoExistResp() {
        super(91);
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            status = new JSONObject(decode).optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
