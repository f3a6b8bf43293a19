package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载前的磁盘空间检查：0 空间足够，1 空间不足，以及剩余空间
 */
public class StorageSpacePacket extends BaseDealPacket {
    private int storageSpaceResult;
    private long storageSize;

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("storageSpaceResult", storageSpaceResult);
            jsonObject.put("storageSize", storageSize);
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

    public void setStorageSpaceResult(int storageSpaceResult) {
        this.storageSpaceResult = storageSpaceResult;
    }

    public void setStorageSize(long storageSize) {
        this.storageSize = storageSize;
    }
}
