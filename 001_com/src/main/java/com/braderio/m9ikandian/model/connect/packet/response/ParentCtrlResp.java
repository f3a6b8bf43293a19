package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长设置（83）：发给电视端操作（operateType 1 开始倒计时 time 毫秒，2 关闭，3 查询），
 * 电视端回复是否在倒计时（timeRuning 1 是，2 否）与剩余时间 time（毫秒）
 */
public class ParentCtrlResp extends BasePacket {
    public int operateType;
    public long time;
    public int timeRuning;

    public ParentCtrlResp() {
        super(83);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("operateType", operateType);
            dataObj.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            timeRuning = result.optInt("timeRuning");
            time = result.optLong("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
