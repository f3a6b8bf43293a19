/*
 * Reports the result of a memory clean. The caller fills six counters through the setters, and
 * encode adds them to the response JSON after msg and resultCode. The decode hook does nothing, so
 * incoming data is ignored.
 */
package com.braderio.t9ikandian.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanPacket extends BaseDealPacket {

    /**
     * Every counter defaults to 0 and is sent as 0 unless its setter was called before dealEncode.
     */
    private long beforeMem;
    private long cleanMem;
    private long lastMem;
    private long totalMem;
    private int totalProcess;
    private int cleanProcess;

    public CleanPacket() {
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
            // The six values are written as given; no relation among them, such as cleanMem
            // against beforeMem and lastMem, is checked or computed here.
            jsonObject.put("beforeMem", beforeMem);
            jsonObject.put("cleanMem", cleanMem);
            jsonObject.put("lastMem", lastMem);
            jsonObject.put("totalMem", totalMem);
            jsonObject.put("totalProcess", totalProcess);
            jsonObject.put("cleanProcess", cleanProcess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

}
