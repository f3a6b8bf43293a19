package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控类型不匹配时告诉手机电视端能否升级（75）
 */
public class MismatchCtrlTypePacket extends BaseDealPacket {
    private boolean canUpdate;

    public MismatchCtrlTypePacket(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("canUpdate", canUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }
}
