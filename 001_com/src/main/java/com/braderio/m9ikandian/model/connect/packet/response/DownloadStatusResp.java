package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端下载应用的状态与进度（15）
 */
public class DownloadStatusResp extends BasePacket {
    public String packageName;
    public String appName;
    public int progress;
    public int status;
    public int type;

    public DownloadStatusResp() {
        super(15);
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
            progress = result.optInt("progress");
            status = result.optInt("status");
            type = result.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
