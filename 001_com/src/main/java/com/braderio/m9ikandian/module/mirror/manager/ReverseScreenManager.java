package com.braderio.m9ikandian.module.mirror.manager;

/**
 * Stand-in for the phone's reverse-screen (mirroring) manager, which receives the TV's screen
 * stream and renders it: that module (a video receiver and renderer) is not part of this program.
 * It keeps the session's state (started for a TV at its size, the TV's later size changes), so the
 * app's packet handler runs; no stream is received or shown.
 */
public class ReverseScreenManager {
    private static ReverseScreenManager instance;
    private boolean running;
    private String ip;
    private int width;
    private int height;

    public static synchronized ReverseScreenManager getInstance() {
        if (instance == null) {
            instance = new ReverseScreenManager();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(String ip, int width, int height, int screenWidth, int screenHeight, int maxRecordQuality,
                      int maxRecordRefresh, int qualityGrade, int refreshGrade) {
        this.ip = ip;
        this.width = width;
        this.height = height;
        running = true;
    }

    /**
     * The TV is already mirroring to another phone.
     */
    public void onTvBusy() {
        running = false;
    }

    public void onInputText(int action, String data) {
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
