package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端安装应用的结果（11）
 */
public class InstallResp extends BasePacket {
    public String packageName;
    public String appName;
    public int type;
    public int status;

    public InstallResp() {
        super(11);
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
            type = result.optInt("type");
            status = result.optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
