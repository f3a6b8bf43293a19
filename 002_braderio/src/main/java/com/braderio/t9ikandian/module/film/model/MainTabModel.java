/*
 * Holds the main screen's tab titles and the string flags that decide whether optional tabs
 * appear; it does not extend BaseModel.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.module.film.entity.MainTabInfo;

import java.util.List;

public class MainTabModel {

    private List<MainTabInfo> title;
    /** 影片详情的设置, kept for the detail screens */
    private String videoDetails;
    /** "1" shows the short-video tab, "0" hides it */
    private String shortVideo;
    /** "1" shows the film-album tab, "0" hides it */
    private String splendidAlbum;

    public List<MainTabInfo> getTitle() {
        return title;
    }

    public void setTitle(List<MainTabInfo> title) {
        this.title = title;
    }

    public String getVideoDetails() {
        return videoDetails;
    }

    /**
     * Only the exact string "1" counts as shown; null, "0" or any other value yields false.
     */
    public boolean isShowShortVideo() {
        return "1".equals(shortVideo);
    }

    public void setShortVideo(String shortVideo) {
        this.shortVideo = shortVideo;
    }

    /**
     * Same rule as isShowShortVideo: only "1" returns true.
     */
    public boolean isSplendidAlbum() {
        return "1".equals(splendidAlbum);
    }

    public void setSplendidAlbum(String splendidAlbum) {
        this.splendidAlbum = splendidAlbum;
    }

    @Override
    public String toString() {
        return "MainTabModel{" +
                "title=" + title +
                '}';
    }
}
