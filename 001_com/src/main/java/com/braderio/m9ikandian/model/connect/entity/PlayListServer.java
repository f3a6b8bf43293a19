package com.braderio.m9ikandian.model.connect.entity;

import java.util.List;

/**
 * 服务器给的自动播放列表
 */
public class PlayListServer {
    /**
     * "com_play" 用普通播放（控制类型 1），否则 38
     */
    public String ctrlType;
    public List<PlayListEntity> list;

    public static class PlayListEntity {
        public String appId;
        public String packageName;
        public String appName;
        public int versionCode;
        public String versionName;
        public String downloadUrl;
        public String videoId;
        public int playType;
        public String videoType;
        public String videoNum;
        public String playName;
        public String url;
        public String id;
        public int lastIndex;
        public String playData;
        public String cantvVersion;
        public String tvVersion;
        /**
         * "one" 单集
         */
        public String series;
    }
}
