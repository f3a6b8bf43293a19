package com.braderio.m9ikandian.base.entity;

/**
 * 推送消息（系统、人工、反馈、更新提示）：通知的标题、内容、图片、打开的地址
 */
public class FilmNotificationModel {
    private String name;
    private String info;
    private String img;
    private String url;
    private String ticker;
    /**
     * 人工推送的资源类型：video 影片、zhuanti 专题、zhuanji 专辑
     */
    private String resourceType;
    /**
     * 更新提示里的新版本号
     */
    private int versionCode;
    /**
     * 直播预约的频道
     */
    private String channelName;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTicker() {
        return ticker;
    }

    public String getResourceType() {
        return resourceType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getChannelName() {
        return channelName;
    }
}
