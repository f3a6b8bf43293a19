package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.entity.StorageInfo;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视的磁盘（92）：data 为各个存储设备（本机存储在前，然后是 U 盘），见 StorageInfo
 */
public class StorageListPacket extends BaseDealPacket {
    private final List<StorageInfo> data;

    public StorageListPacket(List<StorageInfo> data) {
        this.data = data;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("data", new JSONArray(JsonUtils.toJson(data)));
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
