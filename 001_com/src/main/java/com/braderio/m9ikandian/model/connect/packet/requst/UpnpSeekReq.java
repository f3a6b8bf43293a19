package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏播放跳到某处（48）
 */
public class UpnpSeekReq extends BasePacket {
    public String seek;

    public UpnpSeekReq() {
        super(48);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("seek", seek);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        return false;
    }
}
