package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端打开应用的结果（26）
 */
public class OpenAppResp extends BasePacket {
    public int resultCode;
    public String packageName;
    public String appName;

    public OpenAppResp() {
        super(26);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            resultCode = result.optInt("resultCode");
            packageName = result.optString("packageName");
            appName = result.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
