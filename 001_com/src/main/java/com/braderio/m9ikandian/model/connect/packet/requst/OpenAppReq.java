package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在电视上打开应用（26），电视端以 OpenAppResp 回复结果
 */
public class OpenAppReq extends BasePacket {
    public String packageName;
    public String appName;

    public OpenAppReq() {
        super(26);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("packageName", packageName);
            dataObj.put("appName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }
}
