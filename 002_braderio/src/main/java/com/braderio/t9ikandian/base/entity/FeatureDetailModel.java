package com.braderio.t9ikandian.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 影片: a film as the server lists it, with the player apps (resources) that can play it.
 */
public class FeatureDetailModel {

    public static class ResultBean implements Serializable {
        private String id;
        private String name;
        private String img;
        private String thedesc;
        private List<ResourceBean> resource;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getThedesc() {
            return thedesc;
        }

        public List<ResourceBean> getResource() {
            return resource;
        }

        /**
         * 播放资源: the player app and the video in it.
         */
        public static class ResourceBean implements Serializable {
            private String id;
            private String appId;
            private String appName;
            private String packageName;
            private int versionCode;
            private String versionName;
            private String downloadUrl;
            private String videoId;
            private String videoType;
            private String videoNum;
            private String playName;
            private int playType;
            private String url;
            private String lastIndex;

            public String getId() {
                return id;
            }

            public String getAppId() {
                return appId;
            }

            public String getAppName() {
                return appName;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getVideoId() {
                return videoId;
            }

            public String getVideoType() {
                return videoType;
            }

            public String getVideoNum() {
                return videoNum;
            }

            public String getPlayName() {
                return playName;
            }

            public int getPlayType() {
                return playType;
            }

            public String getUrl() {
                return url;
            }

            public String getLastIndex() {
                return lastIndex;
            }
        }
    }
}
