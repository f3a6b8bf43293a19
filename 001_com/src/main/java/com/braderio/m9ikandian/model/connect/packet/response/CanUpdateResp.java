package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端能否升级（75）
 */
public class CanUpdateResp extends BasePacket {
    public boolean canUpdate;

    public CanUpdateResp() {
        super(75);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            canUpdate = result.optBoolean("canUpdate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
