package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端是否在播放（16）
 */
public class IsPlayingResp extends BasePacket {
    private boolean playing;
    private String appId;

    public IsPlayingResp() {
        super(16);
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            playing = result.optBoolean("playing");
            appId = result.optString("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
