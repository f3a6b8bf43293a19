/*
 * Holds cleanup and memory statistics decoded from a JSON reply for packet type 65, while the
 * outgoing side just stringifies the object it is given. Callers read the public fields after
 * paramDecode has run.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：控制助手请求tv端日志数据
 */
public class GetTvManagerLogReq extends BasePacket {

    public long lastCleanTime;//上次清理时间
    public long diffCleanTime;
    public long lastCleanSize;//上次清理garbageSize
    public long totalCleanSize;// 累计清理的内存
    public int memoryScore = 0;// 评分
    public long garbageSize;// 缓存垃圾大小
    public long availMemory;// 可用内存
    public int usedMemoryPercent;//使用内存占比
    public int lastCleanMemoryPercent;// 上次清理内存比率

    public GetTvManagerLogReq() {
        super(65);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        JSONObject result;
        try {
            // optLong and optInt return 0 for absent or non-numeric keys, so a partial reply
            // zeroes the missing fields. Text that is not a JSON object throws here instead, and
            // every field keeps its previous value.
            result = new JSONObject(decode);
            lastCleanTime = result.optLong("lastCleanTime");
            diffCleanTime = result.optLong("diffCleanTime");
            lastCleanSize = result.optLong("lastCleanSize");
            totalCleanSize = result.optLong("totalCleanSize");
            garbageSize = result.optLong("garbageSize");
            memoryScore = result.optInt("memoryScore");
            availMemory = result.optLong("availMemory");
            usedMemoryPercent = result.optInt("usedMemoryPercent");
            lastCleanMemoryPercent = result.optInt("lastCleanMemoryPercent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns false whether or not parsing succeeded.
        return false;
    }

}
