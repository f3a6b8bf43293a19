/*
 * Handles a remote install request. decode maps the incoming JSON onto a temporary InstallPacket
 * through JsonUtil and copies its eight fields across, so the caller can read the download details
 * through the getters. The response echoes only appId, packageName and appName, identifying which
 * app the result belongs to. setAppId, setPackageName and setPanelUrl set those three values
 * without a decode.
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程安装
 */
public class InstallPacket extends BaseDealPacket {

    private String appId;
    private String packageName;
    private String appName;
    private int versionCode;// 安装包版本号
    private String versionName;// 安装包版本名字
    private String downloadUrl;
    private long appSize;
    private String panelUrl;

    public InstallPacket() {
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
        // Every field is copied from the parsed instance whether or not its key appeared in the
        // JSON, replacing any earlier value on this object.
        InstallPacket packet = JsonUtil.fromJson(s, InstallPacket.class);
        this.appId = packet.getAppId();
        this.packageName = packet.getPackageName();
        this.versionCode = packet.getVersionCode();
        this.versionName = packet.getVersionName();
        this.appName = packet.getAppName();
        this.downloadUrl = packet.getDownloadUrl();
        this.appSize = packet.getAppSize();
        this.panelUrl = packet.getPanelUrl();
    }

    @Override
    void encode(JSONObject jsonObject) {
        // versionCode, versionName, downloadUrl, appSize and panelUrl are not sent back; only the
        // three identifying fields are.
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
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

    public String getPackageName() {
        return packageName;
    }

    public String getPanelUrl() {
        return panelUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPanelUrl(String panelUrl) {
        this.panelUrl = panelUrl;
    }
}
