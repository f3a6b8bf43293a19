package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端的存储空间提示（81）：storageSpaceResult 1 为空间不足
 */
public class StorageSpaceResp extends BasePacket {
    public int storageSpaceResult;

    public StorageSpaceResp() {
        super(81);
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            storageSpaceResult = new JSONObject(decode).optInt("storageSpaceResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
