/*
 * Incoming control command for short-video playback. dealDecode parses JSON text into an action
 * code, one of the ACTION_ constants, and a progress time, which callers read through the getters.
 * No encoding happens here; dealEncode returns an empty array.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlShortVideoPacket extends BaseDealPacket {
    public static final int ACTION_START = 0;//开始
    public static final int ACTION_PAUSE = 1;//暂停
    public static final int ACTION_SEEK = 2;//拖动  "progressTime":3496512,手机端滑动seekBar的时间
    public static final int ACTION_NEXT = 3;//下一个
    public static final int ACTION_PREVIOUS = 4;//上一个
    public static final int ACTION_BACK = 5;//返回上一层
    private int action;
    private int progressTime;


    public int getAction() {
        return action;
    }

    public int getProgressTime() {
        return progressTime;
    }

    @Override
    void encode(JSONObject object) {

    }

    @Override
    void decode(int c, int f, String jsonSrc) {
    }

    @Override
    public byte[] dealEncode(String jsonsOtr, int c, int f) {
        return new byte[0];
    }

    @Override
    public void dealDecode(int c, int f, String jsonsOtr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonsOtr);
            // optInt yields 0 for a missing or non-numeric key, so an absent action reads as
            // ACTION_START. On invalid JSON, both fields keep their earlier values.
            this.action = jsonObject.optInt("action");
            this.progressTime = jsonObject.optInt("progressTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
