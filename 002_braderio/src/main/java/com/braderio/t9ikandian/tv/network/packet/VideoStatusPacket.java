/*
 * Outgoing playback-state packet. status is set directly through the public field to one of the
 * STATE_ constants, and encode writes it under the key status. dealEncode and dealDecode delegate
 * to the inherited preEncode and preDecode.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatusPacket extends BaseDealPacket{

    /**
     * 通知短视频链接播放器退出页面
     */
    public static final int STATE_DESTROY_ACTIVITY = 0;
    /**
     * 正在播放
     */
    public static final int STATE_PLAYING = 1;
    /**
     * 暂停
     */
    public static  final int STATE_PAUSE = 2;

    /**
     * 不再看
     */
    public static final int STATE_NOT_PREVIOUS = 3;
    /**
     * Defaults to 0, which is STATE_DESTROY_ACTIVITY, if never assigned.
     */
    public int status;
    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void decode(int c, int f, String jsonSrc) {
    }

    @Override
    public byte[] dealEncode(String jsonsOtr, int c, int f) {
        return preEncode(jsonsOtr,c,f);
    }

    @Override
    public void dealDecode(int c, int f, String jsonsOtr) {
        preDecode(c,f,jsonsOtr);

    }
}
