package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卸载电视上的应用（27），卸载后电视端以 UnInstallResp（27）告知
 */
public class UnInstallAppReq extends BasePacket {
    public String packageName;
    public String appName;

    public UnInstallAppReq() {
        super(27);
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
