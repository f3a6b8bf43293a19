package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地播放（79）：手机发来对电视上播放器的操作（operateType、fileType 2 视频 3 音乐、filePath、progress），
 * 电视回复播放的状态（playState 0 播放中 1 暂停、position、duration、fileType）
 */
public class MediaOperatePacket extends BaseDealPacket {
    private int operateType;
    private int fileType;
    private String filePath;
    private int progress;
    private int playState;
    private int position;
    private int duration;

    @Override
    void decode(int versionCode, int controlType, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            operateType = jsonObject.optInt("operateType");
            fileType = jsonObject.optInt("fileType");
            filePath = jsonObject.optString("filePath");
            progress = jsonObject.optInt("progress");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("playState", playState);
            jsonObject.put("position", position);
            jsonObject.put("duration", duration);
            jsonObject.put("fileType", fileType);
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

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setState(int fileType, int playState, int position, int duration) {
        this.fileType = fileType;
        this.playState = playState;
        this.position = position;
        this.duration = duration;
    }
}
