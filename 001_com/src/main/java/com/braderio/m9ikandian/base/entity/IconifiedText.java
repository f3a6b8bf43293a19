package com.braderio.m9ikandian.base.entity;

/**
 * 手机上的一个媒体文件（投屏用）
 */
public class IconifiedText {
    private String text;
    private String path;
    private String mimeType;
    private int duration;
    private int state;

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 1 已投到电视
     */
    public void setState(int state) {
        this.state = state;
    }
}
