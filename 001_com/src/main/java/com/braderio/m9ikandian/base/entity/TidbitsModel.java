package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 影片的花絮
 */
public class TidbitsModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String playUrl;
        private String title;
        private String type;
        private String videoId;

        public String getId() {
            return id;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
