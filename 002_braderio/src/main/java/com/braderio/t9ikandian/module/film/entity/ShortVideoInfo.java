/*
 * A serializable record of one short video's id, cover, title, author avatar, source and link
 * fields, carried between screens in intent extras as a list. playUrl is the only field with a
 * setter; the others have no writer in this class.
 */
package com.braderio.t9ikandian.module.film.entity;

import java.io.Serializable;

public class ShortVideoInfo implements Serializable {

    private String id;

    private String videoCover;

    private String title;

    private String authorHead;

    private String source;

    private String shortVideoLinks;

    private String playUrl;

    private String playLinks;

    public String getId() {
        return id;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public String getSource() {
        return source;
    }

    public String getShortVideoLinks() {
        return shortVideoLinks;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayLinks() {
        return playLinks;
    }
}
