/*
 * Describes an app to install. decode maps the incoming JSON onto a temporary instance and copies
 * its fields here. The reply sends back only appId, packageName and appName, and a setter can
 * overwrite any of those three before encoding.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallPacket extends BaseDealPacket {
    private String appId;
    private String packageName;
    private String appName;
    private String versionName;
    private int versionCode;
    private String downloadUrl;
    private long appSize;
    private String panelUrl;


    @Override
    void decode(int versionCode, int controlType, String data) {
        // The whole packet is mapped by JsonUtils, so the JSON keys must match these field names;
        // keys that are absent leave nulls or zeros.
        InstallPacket installPacket = JsonUtils.fromJson(data, InstallPacket.class);
        appId = installPacket.getAppId();
        packageName = installPacket.getPackageName();
        // The versionCode parameter shadows the field, so this. is needed to store the parsed
        // value rather than the header value.
        this.versionCode = installPacket.getVersionCode();
        versionName = installPacket.getVersionName();
        appName = installPacket.getAppName();
        downloadUrl = installPacket.getDownloadUrl();
        appSize = installPacket.getAppSize();
        panelUrl = installPacket.getPanelUrl();
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            // With org.json, put with a null value removes the key, so a null field leaves that
            // key out of the reply.
            jsonObject.put("appId", appId);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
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
