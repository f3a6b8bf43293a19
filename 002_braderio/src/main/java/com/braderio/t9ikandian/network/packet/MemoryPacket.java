/*
 * Reports memory figures set through the setters. encode writes totalMemory, availMemory and
 * usedMemory as given and adds usedPercent, computed from used and total. decode is a no-op.
 */
package com.braderio.t9ikandian.network.packet;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryPacket extends BaseDealPacket {
    /**
     * Units are whatever the caller supplies; only the ratio of usedMemory to totalMemory affects
     * usedPercent.
     */
    private long totalMemory;
    private long availMemory;
    private long usedMemory;

    public MemoryPacket() {
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String s) {
        preDecode(versionCode, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("totalMemory", totalMemory);
            jsonObject.put("availMemory", availMemory);
            jsonObject.put("usedMemory", usedMemory);
            // usedPercent is a string with at most two decimals. Used 1536 of total 4096 gives
            // 37.5, sent as "37.5"; 1000 of 3000 gives 33.333..., sent as "33.33". Both values are
            // converted to double before dividing.
            jsonObject.put("usedPercent", new DecimalFormat("#.##").format((double)usedMemory * 100 / (double)totalMemory));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public long getAvailMemory() {
        return availMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public void setAvailMemory(long availMemory) {
        this.availMemory = availMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
    }

}
