/*
 * Holds a list of ControlAppPacket entries, built from JSON through newInstance rather than
 * through decode, which does nothing. Its response carries only msg and resultCode.
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BatchUninstallPacket extends BaseDealPacket {

    private List<ControlAppPacket> datas;

    public BatchUninstallPacket() {
        // The list starts empty, so getDatas returns a list on an instance built with this
        // constructor.
        datas = new ArrayList<>();
    }

    public static BatchUninstallPacket newInstance(String data) {
        // Maps the whole JSON text onto a new instance with JsonUtil; the list's contents come
        // from that mapping.
        return JsonUtil.fromJson(data, BatchUninstallPacket.class);
    }

    @Override
    public void dealDecode(int i, int controlType, String s) {
        preDecode(i, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int i, int controlType) {
        return preEncode(msg, i, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {

    }
    @Override
    void encode(JSONObject jsonObject) {

    }

    public List<ControlAppPacket> getDatas() {
        return datas;
    }

    public void setDatas(List<ControlAppPacket> datas) {
        this.datas = datas;
    }
}
