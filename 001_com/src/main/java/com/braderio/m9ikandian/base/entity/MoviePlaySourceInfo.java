package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.model.connect.entity.PlayListServer;

/**
 * 影片的一个播放源：影片页给的播放列表项（电视端用它的播放器播放），另有播放器的图标与是否免安装
 */
public class MoviePlaySourceInfo extends PlayListServer.PlayListEntity {
    private String imgbig;
    /**
     * 免安装：电视上没有这个播放器也能播
     */
    private boolean hasInstall;

    public int getAppId() {
        return Integer.parseInt(appId);
    }

    public String getAppName() {
        return appName;
    }

    public String getPackName() {
        return packageName;
    }

    public String getImgbig() {
        return imgbig;
    }

    public boolean isHasInstall() {
        return hasInstall;
    }
}
