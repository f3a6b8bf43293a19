package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视测网速（58）：status true 开始、false 停止；showToast 为电视上是否提示
 */
public class GetTvNetSpeedReq extends BasePacket {
    public boolean status;
    public boolean showToast;

    public GetTvNetSpeedReq() {
        super(58);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("status", status);
            dataObj.put("showToast", showToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }
}
