package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 影片花絮列表
 */
public class TidbitsModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String playUrl;
        private String type;
        private String videoId;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * 花絮网页，视频地址从网页里读
         */
        public String getPlayUrl() {
            return playUrl;
        }

        public String getType() {
            return type;
        }

        /**
         * 关联影片的 id
         */
        public String getVideoId() {
            return videoId;
        }
    }
}
