package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音指令：提示的标题和识别出的关键词
 */
public class VoiceOrderPacket extends BaseDealPacket {
    private String title;
    private String keyWord;

    @Override
    void decode(int versionCode, int controlType, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title", null);
            keyWord = jsonObject.optString("keyWord", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    /**
     * 处理指令：有关键词的指令可以提示给用户
     */
    public boolean dealOrder(Context context) {
        return !TextUtils.isEmpty(keyWord);
    }

    public String getTitle() {
        return title;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
