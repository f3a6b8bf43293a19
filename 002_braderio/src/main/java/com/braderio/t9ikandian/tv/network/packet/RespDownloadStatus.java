/*
 * Reports download progress for an app. cloneDwonloadInfo copies the identity fields from a
 * DownloadInfo together with progress and status, and encode sends them all in the reply. Incoming
 * data is ignored.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RespDownloadStatus extends BaseDealPacket {
    public static final int TYPE_APK = 0;

    private String id;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String appName;
    private int type;
    private long appSize;
    /**
     * progress and status are public, so callers can update them between encodes without copying
     * the info again.
     */
    public int progress;
    public int status;

    /**
     * This must run before dealEncode; otherwise the reply carries null strings, which org.json
     * drops as keys, and zero numbers.
     */
    public void cloneDwonloadInfo(DownloadInfo info, int progress, int status) {
        this.id = info.getAppId();
        this.packageName = info.getPackageName();
        this.versionCode = info.getVersionCode();
        this.versionName = info.getVersionName();
        this.appName = info.getAppName();
        this.type = info.getType();
        this.appSize = info.getAppSize();
        this.progress = progress;
        this.status = status;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            // The id field goes out under the key "appId".
            jsonObject.put("appId", id);
            jsonObject.put("packageName", packageName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("appName", appName);
            jsonObject.put("progress", progress);
            jsonObject.put("appSize", appSize);
            jsonObject.put("status", status);
            jsonObject.put("type", type);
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
}
