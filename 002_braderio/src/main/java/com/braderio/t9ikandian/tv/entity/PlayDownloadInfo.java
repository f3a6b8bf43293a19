/*
 * Extends DownloadInfo with the video id, type, episode number and play type of a play request,
 * while keeping the inherited download fields.
 */
package com.braderio.t9ikandian.tv.entity;

public class PlayDownloadInfo extends DownloadInfo {

    /**
     * 视频id
     */
    private String videoId;

    private int playType;

    private String videoType;

    private String videoNum;

    /**
     * Only the client IP is set here; the four video fields stay null or zero until their setters
     * run.
     */
    public PlayDownloadInfo(String clientIp) {
        super(clientIp);
    }

    /**
     * The second value names the requester (a placeholder when it is the TV itself); it is not kept.
     */
    public PlayDownloadInfo(String clientIp, String requester) {
        super(clientIp);
    }

    public int getPlayType() {
        return playType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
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

    @Override
    public String toString() {
        // Only the four video fields appear, since super.toString is not called, so inherited
        // fields such as packageName are left out of the log output.
        return "PlayDownloadInfo{" +
                "videoId='" + videoId + '\'' +
                ", playType=" + playType +
                ", videoType='" + videoType + '\'' +
                ", videoNum='" + videoNum + '\'' +
                '}';
    }
}
