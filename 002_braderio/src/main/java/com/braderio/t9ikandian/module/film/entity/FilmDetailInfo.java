/*
 * Holds one film's detail data: text fields such as name, director, actor and year, an image URL,
 * a list of play entries and a list of episodes. Only type has a setter; every other field is
 * exposed through a getter alone.
 */
package com.braderio.t9ikandian.module.film.entity;

import java.util.List;

public class FilmDetailInfo {
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 影片名称
     */
    private String name;
    /**
     * 导演
     */
    private String director;
    /**
     * 演员
     */
    private String actor;
    /**
     * 年份
     */
    private String year;

    private String desc;

    private String content;
    /**
     * 图片URL
     */
    private String img;
    /**
     * 类型
     */

    private String type;
    /**
     * 播放数据
     */
    private List<PlayData> playData;
    /**
     * 分集信息
     */
    private List<FilmEpisodeData> list;

    /**
     * A plain string kept apart from the PlayData list; getPlayDataBASE returns it as is.
     */
    private String playDataBASE;

    public String getName() {
        return name;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getYear() {
        return year;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored playData list itself, not a copy, so a caller's changes alter this
     * object.
     */
    public List<PlayData> getPlayDatas() {
        return playData;
    }

    public List<FilmEpisodeData> getEpisodes() {
        return list;
    }

    public String getPlayDataBASE() {
        return this.playDataBASE;
    }
}
