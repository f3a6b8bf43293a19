/*
 * Reports a memory clean-up result. A caller fills the fields through the setters, and dealEncode
 * then sends them, together with msg and resultCode, in the framed reply. Nothing is read from
 * incoming data.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanPacket extends BaseDealPacket {
    private long beforeMem;
    private long cleanMem;
    private long lastMem;
    private long totalMem;
    private int totalProcess;
    private int cleanProcess;

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("beforeMem", beforeMem);
            jsonObject.put("cleanMem", cleanMem);
            jsonObject.put("lastMem", lastMem);
            jsonObject.put("totalMem", totalMem);
            jsonObject.put("totalProcess", totalProcess);
            jsonObject.put("cleanProcess", cleanProcess);
            // The field cleanedPercent goes out under the key "percent", not under its own name.
            jsonObject.put("percent", cleanedPercent);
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

    public void setBeforeMem(long beforeMem) {
        this.beforeMem = beforeMem;
    }

    public void setCleanMem(long cleanMem) {
        this.cleanMem = cleanMem;
    }

    public void setCleanProcess(int cleanProcess) {
        this.cleanProcess = cleanProcess;
    }

    public void setLastMem(long lastMem) {
        this.lastMem = lastMem;
    }

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public void setTotalProcess(int totalProcess) {
        this.totalProcess = totalProcess;
    }

    /**
     * 内存优化百分比, as the speed-up screen works it out
     */
    private int cleanedPercent;

    /**
     * Unlike the other values, this one has no derived default; if it is not set, the reply sends
     * 0.
     */
    public void setCleanedPercent(int cleanedPercent) {
        this.cleanedPercent = cleanedPercent;
    }
}
