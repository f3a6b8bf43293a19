package com.braderio.t9ikandian.tv.entity;

import java.util.List;

/**
 * 首页热播: 按类型分组（"bigHorizonVideo" 大图、"smallHorizonVideo" 小图）的影片，每部影片可由几个播放应用播放
 */
public class HotPlayInfo {
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {
        private String type;
        private List<ListBean> list;

        public String getType() {
            return type;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String img;
            private String resourceName;
            private String remark;
            private String resourceType;
            private List<PlayResourcesBean> playResources;

            public String getImg() {
                return img;
            }

            public String getResourceName() {
                return resourceName;
            }

            public String getRemark() {
                return remark;
            }

            public String getResourceType() {
                return resourceType;
            }

            public List<PlayResourcesBean> getPlayResources() {
                return playResources;
            }

            /**
             * 一个播放应用和它播放这部影片所需的参数
             */
            public static class PlayResourcesBean {
                private String id;
                private String appId;
                private String appName;
                private String packageName;
                private int versionCode;
                private String versionName;
                private String downloadUrl;
                private String url;
                private String videoId;
                private String videoType;
                private String videoNum;
                private String lastIndex;
                private int playType;
                private String playName;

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

                public String getUrl() {
                    return url;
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

                public String getLastIndex() {
                    return lastIndex;
                }

                public int getPlayType() {
                    return playType;
                }

                public String getPlayName() {
                    return playName;
                }
            }
        }
    }
}
