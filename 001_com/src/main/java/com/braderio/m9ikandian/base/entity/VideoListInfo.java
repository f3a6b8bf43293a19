package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 短视频：取播放源用的 shortVideoLinks 与 source，关联影片的详情地址 localLinks，是否“想看”
 */
public class VideoListInfo implements Serializable {
    private String id;
    private String title;
    private String author;
    private String videoCover;
    private String videoLength;
    private String shortVideoLinks;
    private String source;
    private String sourceId;
    private String localLinks;
    private String videoName;
    private String taoTVConfig;
    private boolean wantsee;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getShortVideoLinks() {
        return shortVideoLinks;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getLocalLinks() {
        return localLinks;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getTaoTVConfig() {
        return taoTVConfig;
    }

    public boolean isWantsee() {
        return wantsee;
    }

    public void setWantsee(boolean wantsee) {
        this.wantsee = wantsee;
    }
}
