package com.braderio.t9ikandian.record.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/**
 * Stand-in for the TV side of mirroring (逆投): the screen capture and its encoder belong to the host. It keeps
 * the session's sizes, asks for the capture permission (request 101) and counts as recording once it is given;
 * nothing is captured or sent.
 */
public class ScreenRecordManager {
    public static final int REQUEST_CAPTURE = 101;
    private static final int BIT_RATE = 4 * 1024 * 1024;
    private static ScreenRecordManager instance;
    private int screenWidth, screenHeight;
    private int videoWidth, videoHeight, dpi;
    private boolean recording;

    public static synchronized ScreenRecordManager getInstance() {
        if (instance == null) {
            instance = new ScreenRecordManager();
        }
        return instance;
    }

    public void init(int screenWidth, int screenHeight, int density) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * 录屏尺寸，不超过屏幕
     */
    public void setRecordParams(int width, int height, int dpi) {
        videoWidth = screenWidth > 0 ? Math.min(width, screenWidth) : width;
        videoHeight = screenHeight > 0 ? Math.min(height, screenHeight) : height;
        this.dpi = dpi;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getBitRate() {
        return BIT_RATE;
    }

    public int getDpi() {
        return dpi;
    }

    /**
     * 已录屏时 true；否则请求录屏权限，结果到 handleActivityResult
     */
    public boolean tryStartRecord(Activity activity) {
        if (recording) {
            return true;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            recording = true;
        }
    }
}
