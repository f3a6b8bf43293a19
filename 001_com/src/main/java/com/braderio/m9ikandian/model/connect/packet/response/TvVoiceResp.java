package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端的音量（401）
 */
public class TvVoiceResp extends BasePacket {
    private boolean mute;

    public TvVoiceResp() {
        super(401);
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            mute = result.optBoolean("isMute");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
