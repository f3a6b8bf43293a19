package com.braderio.t9ikandian.module.film.model;

/**
 * 播放请求: what the detail page sends, as JSON, to ask for a film's play address.
 */
public class RequestPlayInfo {
    private String id;
    private String videoNum;
    private String movieName;
    private String userToken;
    private String deviceId;
    private String playDataBASE;
    private String appId;

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlayDataBASE(String playDataBASE) {
        this.playDataBASE = playDataBASE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
