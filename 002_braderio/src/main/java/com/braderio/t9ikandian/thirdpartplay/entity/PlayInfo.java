/*
 * Mutable holder for the app and video fields that the play controls read when they build their
 * launch requests. No field is validated. Strings stay null and ints stay 0 until they are set.
 */
package com.braderio.t9ikandian.thirdpartplay.entity;

public class PlayInfo {

    private String appName;
    /**
     * app包名
     */
    private String packageName;
    private String playName;
    private int playType;
    /**
     * app版本号
     */
    private int versionCode;
    /**
     * app版本名
     */
    private String versionName;
    /**
     * 该视频id
     */
    private String videoId;
    /**
     * 当电视剧的第几集
     */
    private String videoNum;
    /**
     * `VstPlay` compares this against the literal "zongyi" to decide whether an episode number is
     * required.
     */
    private String videoType;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlayName() {
        return playName;
    }

    public int getPlayType() {
        return playType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Kept as text: `VstPlay` parses it as an int, while `XiaoKPJlay` inserts it raw into a URI,
     * where null becomes the text "null".
     */
    public String getVideoNum() {
        return videoNum;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * 播放数据，服务器给的，原样传给播放器
     */
    private String playData;

    public String getPlayData() {
        return playData;
    }

    public void setPlayData(String playData) {
        this.playData = playData;
    }
}
