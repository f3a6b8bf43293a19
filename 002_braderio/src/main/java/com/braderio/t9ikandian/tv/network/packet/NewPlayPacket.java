/*
 * Describes a play request: the app to launch, its download data and the video to play. decode
 * maps the phone's JSON onto a temporary instance and copies fourteen fields into this one. encode
 * sends most of them back along with a shared type value and whether the music stream is muted.
 * playData and lastIndex are held only through their accessors.
 */
package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;
import android.media.AudioManager;

import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.tv.component.service.ServerService;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPlayPacket extends BaseDealPacket {
    /**
     * Static, so every instance shares it. setType changes the value that all later replies send
     * until it is set again; it starts at 1.
     */
    private static int type = 1;
    private String appId;
    private String packageName;
    private String appName;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String videoId;
    private int playType;
    private String videoType;
    private String videoNum;
    private long appSize;
    private String playName;
    private String url;
    private String id;

    /**
     * Class-wide accessors for type. They affect every instance, not only the one a caller holds.
     */
    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        NewPlayPacket.type = type;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
        // Mapping goes through JsonUtils, so the JSON keys must match the field names. The copy
        // below covers the listed fields only, and playData and lastIndex keep their previous
        // values.
        NewPlayPacket playPacket = JsonUtils.fromJson(data, NewPlayPacket.class);
        appId = playPacket.getAppId();
        packageName = playPacket.getPackageName();
        appName = playPacket.getAppName();
        // The versionCode parameter shadows the field, hence this.
        this.versionCode = playPacket.getVersionCode();
        versionName = playPacket.getVersionName();
        downloadUrl = playPacket.getDownloadUrl();
        videoId = playPacket.getVideoId();
        playType = playPacket.getPlayType();
        videoType = playPacket.getVideoType();
        videoNum = playPacket.getVideoNum();
        appSize = playPacket.getAppSize();
        playName = playPacket.getPlayName();
        url = playPacket.getUrl();
        id = playPacket.getId();
    }

    @Override
    void encode(JSONObject jsonObject) {
        // Volume is read at encode time from the running ServerService, which must be set. isMute
        // is true only when the music stream is exactly 0.
        AudioManager am = (AudioManager) ServerService.instance.getSystemService(Context.AUDIO_SERVICE);
        int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isMute = curVolume == 0;
        try {
            // appSize, playData and lastIndex are not written. Null strings are dropped as keys by
            // org.json put rather than sent as null.
            jsonObject.put("type", type);
            jsonObject.put("appId", appId);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("videoId", videoId);
            jsonObject.put("playType", playType);
            jsonObject.put("videoType", videoType);
            jsonObject.put("videoNum", videoNum);
            jsonObject.put("playName", playName);
            jsonObject.put("downloadUrl", downloadUrl);
            jsonObject.put("url", url);
            jsonObject.put("id", id);
            jsonObject.put("isMute", isMute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getId() {
        return id;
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

    public String getUrl() {
        return url;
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

    public String getVideoNum() {
        return videoNum;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setUrl(String url) {
        this.url = url;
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

    @Override
    public String toString() {
        // Lists the decoded fields only; the static type, playData and lastIndex are not included.
        return "NewPlayPacket{" +
                "appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", playType=" + playType +
                ", videoType='" + videoType + '\'' +
                ", videoNum='" + videoNum + '\'' +
                ", appSize=" + appSize +
                ", playName='" + playName + '\'' +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * 播放器需要的播放数据（服务器给的，原样交给播放控制）
     */
    private String playData;

    /**
     * Set and read only through these accessors; decode and encode do not touch playData.
     */
    public String getPlayData() {
        return playData;
    }

    public void setPlayData(String playData) {
        this.playData = playData;
    }

    /**
     * 上次播放到的集数
     */
    private String lastIndex;

    /**
     * Write-only here: no getter is defined, and encode and decode ignore it.
     */
    public void setLastIndex(String lastIndex) {
        this.lastIndex = lastIndex;
    }
}
