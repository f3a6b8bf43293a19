package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆投屏时电视端的输入（55）
 */
public class RsInputTextReq extends BasePacket {
    public int action;
    public String data;

    public RsInputTextReq() {
        super(55);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            action = result.optInt("action");
            data = result.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
