package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长设置（83）：手机发来操作（1 开始倒计时 time 毫秒，2 停止，3 查询），电视回复是否在倒计时
 * （timeRuning 1 是，2 否）和剩余时间 time（毫秒）
 */
public class ParentControlPacket extends BaseDealPacket {
    private int operateType;
    private long time;
    private int timeRuning;

    @Override
    void decode(int versionCode, int controlType, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            operateType = jsonObject.optInt("operateType");
            time = jsonObject.optLong("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("timeRuning", timeRuning);
            jsonObject.put("time", time);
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

    public int getOperateType() {
        return operateType;
    }

    public long getTime() {
        return time;
    }

    public void setStatus(int timeRuning, long time) {
        this.timeRuning = timeRuning;
        this.time = time;
    }
}
