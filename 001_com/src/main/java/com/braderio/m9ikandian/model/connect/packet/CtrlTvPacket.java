package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.model.connect.box.BoxManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控电视（42）：发送按键（带上电视端的遥控方式），电视端回复它的遥控方式
 */
public class CtrlTvPacket extends BasePacket {
    public int keyCode;
    private int ctrlTvType;

    public CtrlTvPacket() {
        super(42);
    }

    public int getCtrlTvType() {
        return ctrlTvType;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("keyCode", keyCode);
            // 电视端比对遥控方式（登录时它报的），不同时不执行按键、回复 75
            dataObj.put("ctrlType", BoxManager.currentBox.getCtrlType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            ctrlTvType = new JSONObject(decode).optInt("ctrlType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
