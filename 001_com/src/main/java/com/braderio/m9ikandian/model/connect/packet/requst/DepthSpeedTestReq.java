package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 深度测速（68）：showToast 0 让电视端开始测上传速度，1 结束；电视端回复测得的上传速度（字节/秒）
 */
public class DepthSpeedTestReq extends BasePacket {
    public int showToast;
    private long uploadSpeed;

    public DepthSpeedTestReq() {
        super(68);
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("showToast", showToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            uploadSpeed = new JSONObject(decode).optLong("uploadSpeed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
