package com.braderio.m9ikandian.router;

/**
 * 语音搜索的结果
 */
public interface SpeechSearchCallback {
    /**
     * 识别出的文字（没听到时为空串）
     */
    void callback(String result);

    /**
     * 识别出的文字直达详情
     */
    void jumpDetailCallback(String result);
}
