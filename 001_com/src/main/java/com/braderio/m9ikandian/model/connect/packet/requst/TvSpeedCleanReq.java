package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键加速（69）：showToast 0 开始、2 流量列表已显示、1 提前离开（电视端收起提示）；
 * 电视端加速后回复腾出的内存百分比 percent
 */
public class TvSpeedCleanReq extends BasePacket {
    public int showToast;
    private int percent;

    public TvSpeedCleanReq() {
        super(69);
    }

    public int getPercent() {
        return percent;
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
            percent = new JSONObject(decode).optInt("percent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
