/*
 * Describes a play request for an app and a video. decode maps incoming JSON onto a temporary
 * NewPlayPacket through JsonUtil and copies its fields, and the setters let the caller fill or
 * adjust the same fields. encode writes them back along with the shared type value and a mute flag
 * sampled from the system audio service. The class is also the element type of PlayListPack's
 * list, so an instance can stand for one entry of a play list. The static type field is shared by
 * every instance, so setting it changes what all later encodes send.
 */
package com.braderio.t9ikandian.network.packet;

import android.content.Context;
import android.media.AudioManager;

import com.braderio.t9ikandian.application.TvServiceApp;
import com.braderio.t9ikandian.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPlayPacket extends BaseDealPacket {

    /**
     * Static, so there is one value for the whole process rather than one per packet. It starts at
     * 1 and is written as "type" by every encode until setType changes it.
     */
    private static int type = 1;

    public static int getType() {
        return type;
    }

    /**
     * Changes type for all instances, including ones already built.
     */
    public static void setType(int type) {
        NewPlayPacket.type = type;
    }

    private String appId;
    private String packageName;
    private String appName;
    private int versionCode;// 安装包版本号
    private String versionName;// 安装包版本名字
    private String downloadUrl;

    private String videoId; //正在播放哪个视频
    private int playType; //播放类型
    private String videoType;   //视频类型
    private String videoNum; //正在播放第几集

    /**
     * Read by decode and exposed by the getter and setter, but not written by encode.
     */
    private long appSize;

    private String playName;  //节目的名称

    private String url;  //播放链接地址

    /**
     * Kept apart from videoId; the two are copied and encoded independently.
     */
    private String id; //视频id

    public NewPlayPacket() {
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String s) {
        preDecode(versionCode, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {

        // Copies thirteen fields from the parsed instance. videoType is not among them, so it
        // keeps the value it had, which only setVideoType assigns.
        NewPlayPacket packet = JsonUtil.fromJson(s, NewPlayPacket.class);
        this.appId = packet.getAppId();
        this.packageName = packet.getPackageName();
        this.appName = packet.getAppName();
        this.versionCode = packet.getVersionCode();
        this.versionName = packet.getVersionName();
        this.downloadUrl = packet.getDownloadUrl();
        this.videoId = packet.getVideoId();
        this.playType = packet.getPlayType();
        this.videoNum = packet.getVideoNum();
        this.appSize = packet.getAppSize();
        this.playName = packet.getPlayName();
        this.url = packet.getUrl();
        this.id = packet.getId();
    }

    @Override
    void encode(JSONObject jsonObject) {
        // Mute is sampled from the music stream volume when the frame is built, not taken from any
        // decoded value; a volume of 0 counts as muted.
        boolean isMute = false;
        Context context = TvServiceApp.instance;
        AudioManager mAudioMgr = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if(mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            isMute = true;
        } else{
            isMute = false;
        }
        try {
            // Keys match the field names, plus "type" and "isMute"; appSize is the one instance
            // field left out.
            jsonObject.put("type", type);
            jsonObject.put("appId",appId);
            jsonObject.put("packageName",packageName);
            jsonObject.put("appName",appName);
            jsonObject.put("versionCode",versionCode);
            jsonObject.put("versionName",versionName);
            jsonObject.put("videoId",videoId);
            jsonObject.put("playType",playType);
            jsonObject.put("videoType",videoType);
            jsonObject.put("videoNum",videoNum);
            jsonObject.put("playName",playName);
            jsonObject.put("downloadUrl",downloadUrl);
            jsonObject.put("url",url);
            jsonObject.put("id", id);
            jsonObject.put("isMute", isMute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    /**
     * Lists the instance fields for logging; the static type and the encode-time mute flag are not
     * included.
     */
    @Override
    public String toString() {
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
}
