/*
 * Builds and sends the play-list packet. play() parses incoming JSON into a PlayListServer and
 * picks the entry whose package matches the app at the top of the screen, or else the first entry.
 * It stores that entry's play details in AppConfig, sends this packet through ConnectManager, then
 * reports the play event and the app's source. paramPreEncode writes the stored list, action,
 * playPackageName and userPlayCtrl into the outgoing JSON. getFirstPlayInfo and filterData share
 * the same matching rule.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import android.text.TextUtils;

import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.location.LocationReporter;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListReq extends BasePacket {

    public static final int ACTION_CONN_AUTO_PLAY = 1;

    public static final int USER_PLAY_NORMAL = 0;
    public static final int USER_PLAY_ASSIGN = 1;

    /**
     * Starts empty rather than null, so encoding before setPlayList writes an empty playList
     * array.
     */
    private List<PlayListServer.PlayListEntity> playList = new ArrayList<>();
    private int action;

    private String playPackageName;

    public int userPlayCtrl;//客户端用户指定的播放对象USER_PLAY_NORMAL，USER_PLAY_ASSIGN

    public PlayListReq() {
        super(1);
    }

    public String getPlayPackageName() {
        return playPackageName;
    }

    public void setPlayPackageName(String playPackageName) {
        this.playPackageName = playPackageName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Returns the first entry whose packageName equals the top app's package name, else the first
     * entry, and null when the list is null or empty. A null entry, an entry with an empty package
     * name, or an empty top package never matches.
     */
    public PlayListServer.PlayListEntity getFirstPlayInfo() {
        String[] topApp = NotificationSettings.getTopApp(AppContext.mContext);
        String topAppPackageName = topApp[0];
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                PlayListServer.PlayListEntity playItem = playList.get(i);
                if (playItem != null && !TextUtils.isEmpty(playItem.packageName) && !TextUtils.isEmpty(topAppPackageName)) {
                    if (playItem.packageName.equals(topAppPackageName)) {
                        return playItem;
                    }
                }
            }
            // With entries for packages A and B and B on top, B is returned; with C on top, A is
            // returned.
            return playList.get(0);
        }
        return null;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        // Fills dataObj in place and returns null. If any put throws, the remaining keys are
        // skipped and dataObj keeps what was already written.
        JSONArray playListArray = new JSONArray();
        try {
            for (PlayListServer.PlayListEntity item : playList) {
                JSONObject playItem = new JSONObject();
                playItem.put("appId", item.appId);
                playItem.put("packageName", item.packageName);
                playItem.put("appName", item.appName);
                playItem.put("versionCode", item.versionCode);
                playItem.put("versionName", item.versionName);
                playItem.put("downloadUrl", item.downloadUrl);
                playItem.put("videoId", item.videoId);
                playItem.put("playType", item.playType);
                playItem.put("videoType", item.videoType);
                playItem.put("videoNum", item.videoNum);
                playItem.put("playName", item.playName);
                playItem.put("url", item.url);
                playItem.put("id", item.id);
                playItem.put("lastIndex", item.lastIndex);
                playItem.put("playData", item.playData);
                playItem.put("cantvVersion", item.cantvVersion);
                playItem.put("tvVersion", item.tvVersion);
                // isCanshang is 1 only when this app's package name equals the fixed string, else
                // 0, and it is the same for every entry.
                playItem.put("isCanshang", "com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName()) ? 1 : 0);
                playListArray.put(playItem);
            }
            dataObj.put("playList", playListArray);
            dataObj.put("action", action);
            dataObj.put("playPackageName", playPackageName);
            dataObj.put("userPlayCtrl", userPlayCtrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean paramDecode(String decode) {
        // Nothing is decoded; the result is always false.
        return false;
    }

    public List<PlayListServer.PlayListEntity> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlayListServer.PlayListEntity> playList) {
        this.playList = playList;
    }

    /**
     * 处理接收到的进行播放的网络请求
     */
    public boolean play(String data) {
        // Returns true only when the parsed list has at least one entry; otherwise nothing is sent
        // or reported.
        boolean dispatched = false;
        PlayListServer playListServer = JsonUtils.fromJson(data, PlayListServer.class);

        String[] topApp = NotificationSettings.getTopApp(AppContext.mContext);
        String topAppPackageName = topApp[0];

        // "com_play" selects control type 1, and any other or missing ctrlType selects 38. This is
        // set before sending, so the packet carries it.
        if ("com_play".equals(playListServer.ctrlType)) {
            setCtrlType(1);
        } else {
            setCtrlType(38);
        }

        if (playListServer.list != null && !playListServer.list.isEmpty()) {
            dispatched = true;
            PlayListServer.PlayListEntity firstPlayInfo;
            setPlayList(playListServer.list);
            // The whole list is stored before choosing, so the packet sent below carries every
            // entry, not just the chosen one.
            firstPlayInfo = filterData(playListServer.list, topAppPackageName);
            if (firstPlayInfo == null) {//没有和顶部应用一致的，取数组的第一个
                firstPlayInfo = playListServer.list.get(0);
            }

            AppConfig.playName = firstPlayInfo.playName;
            AppConfig.url = firstPlayInfo.url;
            // isSingleSeries is true only when series is exactly "one".
            AppConfig.isSingleSeries = "one".equals(firstPlayInfo.series);
            // playType 1 sets playMode 3 and records the current top app as playPackageName, and
            // playType 3 sets playMode 0. Any other playType leaves playMode and playPackageName
            // as they were.
            if (1 == firstPlayInfo.playType) {
                AppConfig.playMode = 3;
                setPlayPackageName(NotificationSettings.getTopApp(AppContext.mContext)[0]);
            } else if (3 == firstPlayInfo.playType) {
                AppConfig.playMode = 0;
            }

            // Sent only after the control type, list and playPackageName are set above, so the
            // encoded packet reflects this call.
            ConnectManager.getInstance().sendPacket(this);
            LocationReporter lr1 = new LocationReporter();
            lr1.reportAppEvent(ApiConstants.PLAY_REPORT_TYPE, firstPlayInfo.packageName, firstPlayInfo.appName, ApiConstants.PLAY_REPORT_TAG);

            //信源上报
            final String playType = "" + firstPlayInfo.playType;
            // playType and videoId are held in finals so the asynchronous callback below can still
            // use them after play() has returned.
            final String videoId = firstPlayInfo.id;
            String packageName = firstPlayInfo.packageName;
            // The source query runs asynchronously, so play() returns without waiting; on failure
            // nothing is reported.
            new DataRequest(DataManager.getInstance()).queryAppSource(packageName, new RequestCallback<String>() {
                @Override
                public void onSuccess(String source) {
                    String sourceStr = "";
                    // Source "1" while connected gives "hsource,condv,con9i,", and source "0"
                    // while disconnected gives "nsource,conless,".
                    if (source.equals("1")) {
                        sourceStr += "hsource,";
                    } else {
                        sourceStr += "nsource,";
                    }

                    if (AppConfig.isConnected) {
                        sourceStr += "condv,";
                    } else {
                        sourceStr += "conless,";
                    }

                    if (AppConfig.isConnected) {
                        sourceStr += "con9i,";
                    }

                    LocationReporter lr = new LocationReporter();
                    lr.reportPlaySource(playType, videoId, sourceStr);
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }

        return dispatched;
    }

    /**
     * Returns the first non-null entry whose non-empty packageName equals topAppPackageName, or
     * null when none matches or the top package is empty. Unlike getFirstPlayInfo it has no
     * first-entry fallback and leaves that to the caller.
     */
    public PlayListServer.PlayListEntity filterData(List<PlayListServer.PlayListEntity> playListEntities, String topAppPackageName) {
        PlayListServer.PlayListEntity firstPlayInfo = null;
        for (int i = 0; i < playListEntities.size(); i++) {
            PlayListServer.PlayListEntity playItem1 = playListEntities.get(i);
            if (playItem1 != null && !TextUtils.isEmpty(playItem1.packageName) && !TextUtils.isEmpty(topAppPackageName)) {
                if (playItem1.packageName.equals(topAppPackageName)) {
                    firstPlayInfo = playItem1;
                    break;
                }
            }
        }
        return firstPlayInfo;
    }
}
