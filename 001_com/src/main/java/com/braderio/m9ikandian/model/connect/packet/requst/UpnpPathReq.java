package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 让电视端播放手机投屏的地址（47）
 */
public class UpnpPathReq extends BasePacket {
    public String upnpPath;

    public UpnpPathReq() {
        super(47);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("upnpPath", upnpPath);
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
