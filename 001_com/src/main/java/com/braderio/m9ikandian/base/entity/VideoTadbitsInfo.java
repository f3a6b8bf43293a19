package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 花絮（短片）：播放页地址 playLinks，关联影片的信息与详情地址 localLinks
 */
public class VideoTadbitsInfo implements Serializable {
    private String id;
    private String title;
    private String type;
    private String relationId;
    private String playLinks;
    private String localLinks;
    private String videoCover;
    private String videoImg;
    private String videoName;
    private String videoArea;
    private String videoYear;
    private String videoType;
    private String videoLength;
    private int comments;
    private String taoTVConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getPlayLinks() {
        return playLinks;
    }

    public void setPlayLinks(String playLinks) {
        this.playLinks = playLinks;
    }

    public String getLocalLinks() {
        return localLinks;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public String getVideoYear() {
        return videoYear;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public int getComments() {
        return comments;
    }

    public String getTaoTVConfig() {
        return taoTVConfig;
    }
}
