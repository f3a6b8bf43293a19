/*
 * Response body describing what to play: a list of play entries plus a control type string. Each
 * PlayListEntity is a plain public-field record mixing video data (ids, episode number, urls,
 * names, indexes) with app data (package name, version code and name, app name and id), and its
 * toString prints them all. The list starts empty, so a newly constructed model returns an empty
 * list from getList rather than null.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PlayModel extends BaseModel  {
    /**
     * Static nested, so entries can be created without an outer PlayModel instance.
     */
    public static class PlayListEntity {

        public String videoId;
        public String videoNum;
        public String downloadUrl;
        public String videoType;
        public String playName;
        public String showIndex;
        public String url;
        public String imgUrl;
        public String lastIndex;
        public String beforeName;
        public String afterName;
        public String id;
        public String series;
        public String packageName;
        public String playData;
        public String tvVersion;
        public String cantvVersion;
        /**
         * Only versionCode and playType are numeric; every other field is a string and stays null
         * until assigned.
         */
        public long versionCode;
        public String versionName;
        public int playType;
        public String appName;
        public String appId;


        @Override
        public String toString() {
            return "PlayListEntity{" +
                    "series='" + series + '\'' +
                    ", appId='" + appId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", appName='" + appName + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", playType=" + playType +
                    ", videoNum='" + videoNum + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", videoType='" + videoType + '\'' +
                    ", playName='" + playName + '\'' +
                    ", showIndex='" + showIndex + '\'' +
                    ", url='" + url + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", lastIndex='" + lastIndex + '\'' +
                    ", beforeName='" + beforeName + '\'' +
                    ", afterName='" + afterName + '\'' +
                    ", id='" + id + '\'' +
                    ", playData='" + playData + '\'' +
                    ", tvVersion='" + tvVersion + '\'' +
                    ", cantvVersion='" + cantvVersion + '\'' +
                    '}';
        }
    }

    private List<PlayListEntity> list;

    private String ctrlType;

    /**
     * Assigning an empty ArrayList here means getList gives an empty list, not null, for a model
     * nobody has filled.
     */
    public PlayModel() {
        list = new ArrayList<>();
    }

    public List<PlayListEntity> getList() {
        return list;
    }


    public String getCtrlType() {
        return ctrlType;
    }
}
