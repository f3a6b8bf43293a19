package com.braderio.t9ikandian.tv.component.service.response.screen;

import android.content.Context;

import com.braderio.t9ikandian.core.record.manager.RecordManager;

/**
 * 投屏视频：开始后每次取当前画面
 */
public class VideoRecorder {
    private Context context;

    public void startRecording(Context context, String width, String height, String clear, String fps) {
        this.context = context;
    }

    public String getRecordedImage(String width, String height, String clear, String fps) {
        if (context == null) {
            return "";
        }
        return RecordManager.getInstance().startScreenShot(context, Integer.parseInt(width), Integer.parseInt(height),
                Integer.parseInt(clear));
    }
}
