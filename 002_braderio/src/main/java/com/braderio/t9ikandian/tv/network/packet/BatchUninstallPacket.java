/*
 * Holds a batch of app entries, each a ControlAppPacket, built straight from JSON by newInstance.
 * Its decode and encode hooks do nothing, so dealDecode leaves the list as it is and a reply
 * carries only msg and resultCode.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BatchUninstallPacket extends BaseDealPacket {

    private List<ControlAppPacket> datas = new ArrayList<>();

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {

    }

    /**
     * Gson-style mapping through JsonUtils fills datas from the JSON; the inherited hooks play no
     * part in it.
     */
    public static BatchUninstallPacket newInstance(String data) {
        return JsonUtils.fromJson(data, BatchUninstallPacket.class);
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    public List<ControlAppPacket> getDatas() {
        return datas;
    }

    public void setDatas(List<ControlAppPacket> datas) {
        this.datas = datas;
    }
}
