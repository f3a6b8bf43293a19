package com.braderio.m9ikandian.base.entity;

/**
 * 数据库里缓存的播放记录（服务器返回的原始 JSON），没有时为 null
 */
public class PlayRecordDBInfo {
    private String mPlayRecordData;

    public PlayRecordDBInfo(String mPlayRecordData) {
        this.mPlayRecordData = mPlayRecordData;
    }

    public String getmPlayRecordData() {
        return mPlayRecordData;
    }
}
