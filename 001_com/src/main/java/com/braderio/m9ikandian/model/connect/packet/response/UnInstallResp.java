package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端卸载了应用（27）
 */
public class UnInstallResp extends BasePacket {
    private String packageName;
    private String appName;

    public UnInstallResp() {
        super(27);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            packageName = result.optString("packageName");
            appName = result.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
