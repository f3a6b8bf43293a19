package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制电视上播放的短视频（90，电视端 CtrlShortVideoPacket）：action 0 播放、1 暂停、2 拖动（progressTime 秒）、
 * 3 下一个、4 上一个、5 退出
 */
public class PlayShortVideoActionReq extends BasePacket {
    public int action;
    public int progressTime;

    public PlayShortVideoActionReq() {
        super(90);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("action", action);
            dataObj.put("progressTime", progressTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
