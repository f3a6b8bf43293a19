/*
 * Reports memory totals that a caller sets, plus a used percentage computed at encode time.
 * Nothing is read from incoming data.
 */
package com.braderio.t9ikandian.tv.network.packet;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryPacket extends BaseDealPacket {
    private long totalMemory;
    private long availMemory;
    private long usedMemory;

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("totalMemory", totalMemory);
            jsonObject.put("availMemory", availMemory);
            jsonObject.put("usedMemory", usedMemory);
            // "#.##" keeps at most two decimals and drops trailing zeros; for example, used 1000
            // of 3000 gives "33.33", and 1536 of 4096 gives "37.5". The text uses the default
            // locale's symbols and is sent as a string. A total of 0 gives an infinite or NaN
            // double, which is formatted rather than thrown.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            jsonObject.put("usedPercent", decimalFormat.format(usedMemory * 100.0 / totalMemory));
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
