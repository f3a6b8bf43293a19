package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;

import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.tv.common.TrashUtils;
import com.braderio.t9ikandian.util.MemoryUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视管家日志（65）：上次清理（时间、清理的垃圾）、累计清理、现在的垃圾和内存、内存评分、上次加速的百分比
 */
public class ManagerLogPacket extends BaseDealPacket {
    private final Context context;

    public ManagerLogPacket(Context context) {
        this.context = context;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        long total = MemoryUtils.getTotalMemory();
        long avail = MemoryUtils.getAvailMemory(context);
        int percent = (int) ((total - avail) * 100 / total);
        // 评分同电视工具页（CharacterFragment）：用到 70% 时慢慢降，再往上降得快
        int score = percent >= 71 ? 100 - (int) (0.4 * percent) : percent >= 1 ? 99 - (int) (0.13 * percent) : 99;
        long lastCleanTime = CommonUtils2.getLastCleanTime(context);
        try {
            jsonObject.put("lastCleanTime", lastCleanTime);
            jsonObject.put("diffCleanTime", System.currentTimeMillis() - lastCleanTime);
            jsonObject.put("lastCleanSize", CommonUtils2.getSystemTrashSize(context));
            jsonObject.put("totalCleanSize", CommonUtils2.getTotalCleanedSize(context));
            jsonObject.put("memoryScore", score);
            jsonObject.put("garbageSize", TrashUtils.getInstance().getTrashSize());
            jsonObject.put("availMemory", avail);
            jsonObject.put("usedMemoryPercent", percent);
            jsonObject.put("lastCleanMemoryPercent", CommonUtils2.getSpeedUpPercent(context));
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
