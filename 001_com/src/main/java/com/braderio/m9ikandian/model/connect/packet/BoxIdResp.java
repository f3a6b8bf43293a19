package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.model.connect.box.BoxManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复电视端的盒子 id 询问（84）
 */
public class BoxIdResp extends BasePacket {

    public BoxIdResp() {
        super(84);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("boxId", BoxManager.currentBox.getBoxId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        return false;
    }
}
