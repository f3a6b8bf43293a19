/*
 * Dispatches each packet from the connected TV box by its control type, casts it to the matching
 * packet class, and turns it into static state in AppConfig and related holders, toasts, analytics
 * events, activity launches or further network requests. The login packet
 * (ApiConstants.API_CONNECT) drives the main path: it stores the box's capabilities and URLs, then
 * requests the TV manager log, calls loadAppUpdates and, for the expected TV package,
 * loadPlayList. Later packets for play results, install and download status, reverse screen and
 * heartbeats read or update that same shared state. One DownloadTipDialog is kept across calls, so
 * a later install-success packet can dismiss a dialog that an earlier download-start packet
 * showed.
 */
package com.braderio.m9ikandian.common.tvlistener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.CacheDirUtils;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.channel.ChannelUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.login.LoginManager;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateBean;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.CoolStartPoint;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.base.location.LocationReporter;
import com.braderio.m9ikandian.base.network.HttpResult;
import com.braderio.m9ikandian.util.FileDownloader;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.dialog.DownloadTipDialog;
import com.braderio.m9ikandian.model.connect.AppInfoRegistry;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.dialog.UninstallTipDialog;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.BoxIdResp;
import com.braderio.m9ikandian.model.connect.packet.ComPacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.OpenAppResp;
import com.braderio.m9ikandian.model.connect.packet.UpnpPositionPacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.model.connect.packet.requst.RsInputTextReq;
import com.braderio.m9ikandian.model.connect.packet.response.CanUpdateResp;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.IsPlayingResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.RsSizeVaryResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvReScrenResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvVoiceResp;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.fragment.CtrlSlideFragment;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.mirror.component.activity.ReverseScreenActivity;
import com.braderio.m9ikandian.module.mirror.manager.ReverseScreenManager;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.zsdgan.fjpsghish.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TvPacketListener implements PacketListener {
    /**
     * Log tag for the per-packet log line and the play-list response log.
     */
    private final String TAG = "SuperRecvListener";
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * listener; the delayed key presses in the install case run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Created lazily in the download-start branch for older TV versions and reused afterwards; an
     * install status of 0 dismisses it if it exists.
     */
    private DownloadTipDialog downloadTipDialog;

    /**
     * Drops null packets before logging. Each case assumes getCtrlType agrees with the packet's
     * runtime class, because each cast throws ClassCastException otherwise. Control types with no
     * case pass through the switch with no effect.
     */
    @Override
    public void onPacketReceived(BasePacket basePacket) {
        if (basePacket == null) return;
        Log.i(TAG, basePacket.toString());
        switch (basePacket.getCtrlType()) {
            case 13:
                // Control type 13: a play-result reply. It marks playback as started, warns when
                // the TV is muted, reports the play to the server, and records a "run" event.
                PlayResultResp playResultResp = (PlayResultResp) basePacket;
                ScreenReceiver.hasPlayStarted = true;
                if (MyAppInfo.isLowPlayer(playResultResp.getAppId()))
                    ToastUtil.show(M9iApp.getInstance(), "准备播放， 请观看电视");
                else
                    ToastUtil.show(M9iApp.getInstance(), "准备播放，请观看电视");
                if (playResultResp.isMute()) {
                    ToastUtil.show(M9iApp.getInstance(), "开大音量才能听到电视声音哦");
                }
                // The video type counts as missing when it is null, empty or the literal text
                // "null". For example, a videoType of "null" sets noVideoType to true, and "1" is
                // then sent as the report flag below.
                if (!TextUtils.isEmpty(playResultResp.getVideoType()) && !"null".equals(playResultResp.getVideoType())) {
                    AppConfig.noVideoType = false;
                } else {
                    AppConfig.noVideoType = true;
                }
                // The token comes from the default shared preferences. When no token is stored, an
                // empty string is sent.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppConfig.mContext);
                String sourceId = playResultResp.getId();
                // On success the play report triggers LoginManager.refresh(1). Failures are
                // ignored, so a failed report changes nothing locally.
                new TidbitsRequest(ApiClient.getInstance()).reportPlay(ApiConstants.CHANNEL, sharedPrefs.getString("token", ""), sourceId, AppConfig.noVideoType ? "1" : "0", new RequestCallback() {
                    @Override
                    public void onFailure(int code, String error) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((HttpResult) result);
                    }

                    public void handleResult(HttpResult result) {
                        LoginManager.getInstance().refresh(1);
                    }
                });
                // Any exception while building or sending this event is printed and swallowed.
                // This lets the playStarted flag below still be set.
                try {
                    new EventReporter(ApiClient.getInstance())
                            .trackAppEvent(
                                    android.os.Build.MODEL,
                                    "run",
                                    playResultResp.getPackageName(),
                                    playResultResp.getAppName(),
                                    ApiConstants.getDeviceId(),
                                    "1",
                                    BoxManager.currentBox.getMac());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConfig.playStarted = true;
                break;
            case ApiConstants.API_CONNECT://登录
                // Login: the box's session and capability fields are copied into static fields
                // that the rest of the app reads.
                LoginPacketReq loginPacketReq = (LoginPacketReq) basePacket;

                ConnectPorts.getInstance().onLogin(loginPacketReq);

                AppConfig.tvPlaying = loginPacketReq.mIsPlaying;
                ApiConstants.tvDeviceId = loginPacketReq.tvDeviceId;

                BoxManager.currentBox.setCtrlType(loginPacketReq.ctrlType);
                // Any nonzero ctrlType counts as controller online: 0 gives false, 2 gives true.
                // Case 42 applies the same rule later.
                AppConfig.controllerOnline = loginPacketReq.ctrlType != 0;

                AppConfig.isConnected = true;
                AppConfig.tvVersion = loginPacketReq.mTvVersion;

                AppConfig.channelType = loginPacketReq.channelType;
                AppConfig.channelNumber = loginPacketReq.channelNumber;

                AppConfig.canRecord = loginPacketReq.canRecord;
                AppConfig.canScreenShot = loginPacketReq.canScreenShot;
                AppConfig.canScreenRecording = loginPacketReq.canScreenRecording;
                AppConfig.canScreenProjection = loginPacketReq.canScreenProjection;

                AppConfig.rootPath = loginPacketReq.rootPath;
                AppConfig.screenshotsPath = loginPacketReq.screenshotsPath;

                // Called after the capability fields above are stored, so any AppConfig value it
                // reads already holds this login's data.
                ConnectManager.getInstance().onTvLogin();


                // The MAC is saved only when it is non-empty. The same guard protects the
                // ConnMacs.txt append further down.
                if (!TextUtils.isEmpty(BoxManager.currentBox.getMac())) {
                    AppPrefs.saveTvMac(AppContext.mContext, BoxManager.currentBox.getMac());
                }


                // TV versions below 105 have screen projection forced on, whatever the packet
                // says. Version 104 gives true; version 105 keeps the packet's value.
                if (AppConfig.tvVersion < 105) {
                    AppConfig.canScreenProjection = true;
                }

                // The first-install report is sent only when the packet sets the flag. The
                // location upload on the next line runs on every login.
                if (loginPacketReq.isFirstInstall) {
                    new LocationReporter().reportPushBag(loginPacketReq.tvDeviceId, 1);
                }
                new LocationReporter().uploadLocation(M9iApp.mContext, ApiConstants.getDeviceId(), loginPacketReq.tvDeviceId, true);
                AppUrls.baseTvUrl = "http://" + BoxManager.currentBox.getIp() + ":" + loginPacketReq.httpPort;
                Log.d("BASE_TV_URL", AppUrls.baseTvUrl);

                // equals is called on the constant, so a null packageName simply skips the play
                // list instead of throwing.
                if (ApiConstants.tvAppPackage.equals(loginPacketReq.packageName))
                    loadPlayList();

                // 记录连接过的电视 MAC
                String mac = BoxManager.currentBox.getMac();
                if (!TextUtils.isEmpty(mac)) {
                    // Each line of ConnMacs.txt holds one MAC. A MAC is appended, followed by a
                    // newline, only when it is not already present, so repeated logins from the
                    // same box add no duplicate lines.
                    List<String> strings = FileDownloader.readLines(new File(CacheDirUtils.getCacheDir(AppContext.mContext), "ConnMacs.txt"));
                    if (strings.size() == 0 || !strings.contains(mac)) {
                        FileDownloader.writeBytes((mac + "\n").getBytes(),
                                new File(CacheDirUtils.getCacheDir(AppContext.mContext), "ConnMacs.txt"),
                                true);
                    }
                }


                // The reply is handled by case 65, which casts back to this same
                // GetTvManagerLogReq class and stores its fields in AppPrefs.
                ConnectManager.getInstance().sendPacket(new GetTvManagerLogReq());

                // This must come after isConnected is set above, since loadAppUpdates does nothing
                // while it is false.
                loadAppUpdates();

                break;
            case 50:
                // Control type 50: the reported playback position is passed straight to the UPnP
                // player singleton.
                UpnpPositionPacket upnpPositionPacket = (UpnpPositionPacket) basePacket;
                UpnpPlayer.getInstance().setPlayPosition(upnpPositionPacket.getPosition());
                break;
            case 11:
                // Install reply. Only status 0 and status 1 are handled; any other status falls
                // through to break with no effect.
                InstallResp installResp = (InstallResp) basePacket;
                if (installResp.status == 0) {
                    // For box id 1, key code 4 is sent twice, five seconds later, on mHandler's
                    // thread. That box gets no "downloaded" event and no control-page launch.
                    if (BoxManager.currentBox.getBoxId() == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConnectController.getInstance().sendKey(4);
                                ConnectController.getInstance().sendKey(4);
                            }
                        }, 5000);
                    } else {
                        // The "downloaded" event is skipped for box id 100 and for install type
                        // 32. Case 15 skips type 32 installs in the same way.
                        if (BoxManager.currentBox.getBoxId() != 100 && installResp.type != 32) {
                            try {
                                new EventReporter(ApiClient.getInstance())
                                        .trackAppEvent(
                                                android.os.Build.MODEL,
                                                "downloaded",
                                                installResp.packageName,
                                                installResp.appName,
                                                ApiConstants.getDeviceId(),
                                                "1",
                                                BoxManager.currentBox.getMac());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 已在遥控页或无需跳转时不打开遥控页
                        if (!((M9iApp.getInstance().getActivity() instanceof NewControlActivity)
                                || !NotificationSettings.isAutoControlEnabled()
                                || (M9iApp.getInstance().getActivity() instanceof TvAppsManagerActivity))) {
                            // The intent is built with the application context but started from
                            // the foreground activity, so overridePendingTransition applies the
                            // custom animation to that launch.
                            M9iApp.getInstance().getActivity().startActivity(new Intent(M9iApp.getInstance(), NewControlActivity.class));
                            M9iApp.getInstance().getActivity().
                                    overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                            ToastUtil.show(M9iApp.getInstance(), "请用手机遥控电视");
                        }
                    }
                    // Reached for every box once status 0 has been handled above.
                    AppInfoRegistry.getInstance().onInstallSuccess();
                    // Reached only after status 0. Because the field is reused, this dismisses
                    // whichever tip dialog was last shown by a download-start packet.
                    if (downloadTipDialog != null) {
                        downloadTipDialog.dismiss();
                    }
                } else if (installResp.status == 1) {
                    // Status 1: the toast appears only for type 1, but both the "installed" and
                    // "run" events are sent for every status-1 reply. They are not wrapped in try,
                    // so an exception here reaches the caller.
                    if (installResp.type == 1) {
                        ToastUtil.show(M9iApp.getInstance(), "初始化完成，精彩节目马上播放");
                    }
                    new EventReporter(ApiClient.getInstance())
                            .trackAppEvent(
                                    android.os.Build.MODEL,
                                    "installed",
                                    installResp.packageName,
                                    installResp.appName,
                                    ApiConstants.getDeviceId(),
                                    "1",
                                    BoxManager.currentBox.getMac());
                    new EventReporter(ApiClient.getInstance())
                            .trackAppEvent(
                                    android.os.Build.MODEL,
                                    "run",
                                    installResp.packageName,
                                    installResp.appName,
                                    ApiConstants.getDeviceId(),
                                    "1",
                                    BoxManager.currentBox.getMac());
                }
                break;
            case 26:
                // Open-app reply. Only resultCode 1 triggers the toast, the control-page launch
                // and the event.
                OpenAppResp openAppResp = (OpenAppResp) basePacket;
                if (openAppResp.resultCode == 1) {
                    if (!TextUtils.isEmpty(openAppResp.appName)) {
                        // The string resource is formatted with the app name. The toast is skipped
                        // when the name is null or empty.
                        ToastUtil.show(M9iApp.getInstance(), String.format(M9iApp.getInstance().getString(R.string.start_up_tv_app), openAppResp.appName));
                    }
                    // equals is called on collectionType, so that field must be non-null whenever
                    // this packet arrives. When it equals "gametype", no control page is opened,
                    // but the event below is still sent.
                    if (!AppConfig.collectionType.equals("gametype")) {
                        // The launch is skipped when any one of these holds: the control,
                        // lock-screen, reverse-screen or TV apps manager screen is on top,
                        // LockScreenActivity reports itself in the foreground, or auto control is
                        // turned off.
                        if (!((M9iApp.getInstance().getActivity() instanceof NewControlActivity)
                                || (M9iApp.getInstance().getActivity() instanceof LockScreenActivity)
                                || (M9iApp.getInstance().getActivity() instanceof NewControlActivity)
                                || (M9iApp.getInstance().getActivity() instanceof ReverseScreenActivity)
                                || (M9iApp.getInstance().getActivity() instanceof TvAppsManagerActivity)
                                || LockScreenActivity.isForeground
                                || !NotificationSettings.isAutoControlEnabled())) {
                            M9iApp.getInstance().getActivity().startActivity(new Intent(M9iApp.getInstance().getActivity(), NewControlActivity.class));
                            M9iApp.getInstance().getActivity().
                                    overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                        }
                    }
                    // The "run" event is recorded for every successful open, whether or not the
                    // control page was launched.
                    new EventReporter(ApiClient.getInstance())
                            .trackAppEvent(
                                    android.os.Build.MODEL,
                                    "run",
                                    openAppResp.packageName,
                                    openAppResp.appName,
                                    ApiConstants.getDeviceId(),
                                    "1",
                                    BoxManager.currentBox.getMac());
                }
                break;
            case 16://播放信息反馈
                // The playing app type is derived from appId: "4" gives TYPE_CHANNEL, any other
                // non-empty id gives TYPE_SEEK, and a null or empty id gives TYPE_UNKNOWN.
                IsPlayingResp isPlaying = (IsPlayingResp) basePacket;
                AppConfig.tvPlaying = isPlaying.isPlaying();
                String appId = isPlaying.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    if (appId.equals("4")) {
                        AppConfig.playingAppType = CtrlSlideFragment.TYPE_CHANNEL;
                    } else {
                        AppConfig.playingAppType = CtrlSlideFragment.TYPE_SEEK;
                    }
                } else {
                    AppConfig.playingAppType = CtrlSlideFragment.TYPE_UNKNOWN;
                }
                break;
            case 53:
                // Reverse-screen reply. canRecord and recordIdle are stored before any checks, so
                // even a refused request updates them.
                TvReScrenResp result = (TvReScrenResp) basePacket;
                AppConfig.canRecord = result.isCanRecord();
                AppConfig.recordIdle = result.isIdle();
                Log.i("m9iRescreen", "newInstance Result:" + result.toString());
                // Checks run in order: not connected, recording not supported, TV busy, then
                // start. Each failure ends in a toast or onTvBusy instead of a session.
                if (AppConfig.isConnected) {
                    if (AppConfig.canRecord) {
                        if (AppConfig.recordIdle) {
                            // When a session is already running, a repeated idle reply is ignored
                            // rather than starting a second session with the new dimensions.
                            if (!ReverseScreenManager.getInstance().isRunning())
                                ReverseScreenManager.getInstance().start(
                                        BoxManager.currentBox.getIp(),
                                        result.getWidth(),
                                        result.getHeight(),
                                        result.getScreenWidth(),
                                        result.getScreenHeight(),
                                        result.getMaxRecordQuality(),
                                        result.getMaxRecordRefresh(),
                                        result.getQualityGrade(),
                                        result.getRefreshGrade()
                                );
                        } else {
                            ReverseScreenManager.getInstance().onTvBusy();
                        }
                    } else {
                        ToastUtil.show(M9iApp.mContext, "该设备不支持逆投!");
                    }
                } else {
                    ToastUtil.show(M9iApp.mContext, "请先连接电视!");
                }

                break;
            case 55:
                // Text-input request from the TV during reverse screen: its action and data are
                // forwarded unchanged to the reverse-screen manager.
                RsInputTextReq rsInputTextReq = (RsInputTextReq) basePacket;
                if (rsInputTextReq != null) {
                    Log.i("re_screen", "action=" + rsInputTextReq.action);
                    ReverseScreenManager.getInstance().onInputText(rsInputTextReq.action, rsInputTextReq.data);
                }
                break;
            case 61:
                // The TV reports a new size during reverse screen; only width and height are
                // passed on to the manager.
                RsSizeVaryResp rsSizeVaryResp = (RsSizeVaryResp) basePacket;
                if (rsSizeVaryResp != null) {
                    Log.i("re_screen", "SizeVary=" + rsSizeVaryResp.toString());
                    ReverseScreenManager.getInstance().onSizeChanged(rsSizeVaryResp.getWidth(), rsSizeVaryResp.getHeight());
                }
                break;

            case 65://反馈电视管家日志信息
                // Reply to the request sent at login. Each of the five fields is saved under its
                // own preference, replacing the previous value.
                GetTvManagerLogReq getTvManagerLogReq = (GetTvManagerLogReq) basePacket;
                AppPrefs.saveGarbageSize(M9iApp.mContext, getTvManagerLogReq.garbageSize);
                AppPrefs.saveTotalCleanSize(M9iApp.mContext, getTvManagerLogReq.totalCleanSize);
                AppPrefs.saveLastCleanTime(M9iApp.mContext, getTvManagerLogReq.lastCleanTime);
                AppPrefs.saveMemoryScore(M9iApp.mContext, getTvManagerLogReq.memoryScore);
                AppPrefs.saveAvailMemory(M9iApp.mContext, getTvManagerLogReq.availMemory);
                break;

            case 15:
                // Download status, dispatched on its status code. 1 is progress, 0 is start, 2 is
                // a state change, 3 is the install prompt and 4 is the uninstall prompt; other
                // codes do nothing.
                DownloadStatusResp downloadStatusResp = (DownloadStatusResp) basePacket;
                int code = downloadStatusResp.status;
                switch (code) {
                    case 1:
                        AppInfoRegistry.getInstance().updateProgress(downloadStatusResp.progress, downloadStatusResp.packageName);
                        break;
                    case 0:
                        // For box id 5 or a special channel, the else branch breaks out of the
                        // inner switch. This suppresses both the toast and every dialog below, not
                        // only the toast.
                        if (BoxManager.currentBox.getBoxId() != 5
                                && !ChannelUtils.isSpecialChannel(AppConfig.channelType, AppConfig.channelNumber)) {
                            // A null app name gives the generic message. An empty name is still
                            // passed through the format string.
                            String text = downloadStatusResp.appName == null
                                    ? M9iApp.getInstance().getString(R.string.start_download_app)
                                    : String.format(M9iApp.getInstance().getString(R.string.start_download), downloadStatusResp.appName);
                            ToastUtil.show(M9iApp.getInstance(), text);
                        } else {
                            break;
                        }
                        final FragmentActivity currentActivity = M9iApp.getInstance().getActivity();
                        // From BasePacket.DOWNLOAD_TIP_TV_VERSION upward, the registry's dialog is
                        // shown, and only when the packet's package equals the app the registry
                        // lists as downloading. Older TVs use DownloadTipDialog instead, and only
                        // for type 1 while a movie or live detail screen is on top.
                        if (AppConfig.tvVersion >= BasePacket.DOWNLOAD_TIP_TV_VERSION) {
                            AppInfoRegistry.AppInfo downloadAppInfo = AppInfoRegistry.getInstance().getDownloadingApp();
                            if (downloadAppInfo != null && downloadStatusResp.packageName != null
                                    && downloadStatusResp.packageName.equals(downloadAppInfo.getPackageName())) {
                                // The download is marked as started before the dialog is shown,
                                // with the same package name and a mode of 0.
                                AppInfoRegistry.getInstance().markDownloadStarted(downloadStatusResp.packageName);
                                AppInfoRegistry.getInstance().showDownloadDialog(currentActivity, 0, downloadStatusResp.packageName);
                            }
                        } else {
                            if ((downloadStatusResp.type == 1
                                    && (currentActivity instanceof MovieDetailActivity
                                    || currentActivity instanceof PlayLiveDetailActivity))) {
                                // Reused after the first creation, so later start packets show the
                                // same dialog instance again.
                                if (downloadTipDialog == null)
                                    downloadTipDialog = new DownloadTipDialog();
                                downloadTipDialog.show(currentActivity.getSupportFragmentManager(), "");
                            }
                        }
                        break;
                    case 2:
                        // Older TV versions ignore status 2, matching the version split used for
                        // status 0.
                        if (AppConfig.tvVersion >= BasePacket.DOWNLOAD_TIP_TV_VERSION) {
                            AppInfoRegistry.getInstance().notifyDownloadState(downloadStatusResp.packageName);
                        }
                        break;
                    case 3:
                        // Type 32 downloads get no install dialog. Type 32 is treated the same way
                        // when the "downloaded" event is skipped in case 11.
                        if (downloadStatusResp.type != 32) {
                            AppInfoRegistry.getInstance().showInstallDialog(M9iApp.getInstance().getActivity(), downloadStatusResp.packageName, 0);
                        }
                        break;
                    case 4:
                        // The uninstall tip appears only when the package matches the registry's
                        // pending uninstall. equals is called on the packet's package name, so
                        // that name must be non-null for status 4.
                        if (downloadStatusResp.packageName.equals(AppInfoRegistry.getInstance().getUninstallPackage()))
                            UninstallTipDialog.newInstance(0).showDialog();
                        break;
                }
                break;
            case 84:
                // Control type 84 is answered with a newly built BoxIdResp. The contents of the
                // incoming packet are not used.
                BoxIdResp boxIdResp = new BoxIdResp();
                ConnectManager.getInstance().sendPacket(boxIdResp);
                break;
            case 67:
                // Opens the control page with the boolean extra "extar_screen_short" set to true,
                // unless the control page or the TV apps manager is already on top.
                Activity currentActivity = M9iApp.getInstance().getActivity();
                if (!((currentActivity instanceof NewControlActivity)
                        || (M9iApp.getInstance().getActivity() instanceof TvAppsManagerActivity))) {
                    Intent intent = new Intent(currentActivity, NewControlActivity.class);
                    intent.putExtra("extar_screen_short", true);
                    currentActivity.startActivity(intent);
                    currentActivity.overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                }
                break;
            case 46://打开遥控页
                // The same gating as case 67, but no extra is added to the intent.
                Activity topActivity = M9iApp.getInstance().getActivity();
                if (!((topActivity instanceof NewControlActivity)
                        || (M9iApp.getInstance().getActivity() instanceof TvAppsManagerActivity))) {
                    topActivity.startActivity(new Intent(topActivity, NewControlActivity.class));
                    topActivity.overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                }
                break;
            case 27:
                // The uninstalled package and app name are kept in CoolStartPoint's static fields
                // before the "uninstall" event is sent.
                UnInstallResp unInstallResp = (UnInstallResp) basePacket;
                CoolStartPoint.packName = unInstallResp.getPackageName();
                CoolStartPoint.appName = unInstallResp.getAppName();
                new EventReporter(ApiClient.getInstance())
                        .trackAppEvent(
                                android.os.Build.MODEL,
                                "uninstall",
                                unInstallResp.getPackageName(),
                                unInstallResp.getAppName(),
                                ApiConstants.getDeviceId(),
                                "1",
                                BoxManager.currentBox.getMac());
                break;
            case 42:
                // Updates the controller state after login with the same rule: a ctrl type of 0
                // means offline, any other value means online.
                CtrlTvPacket ctrlTvPacket = (CtrlTvPacket) basePacket;
                BoxManager.currentBox.setCtrlType(ctrlTvPacket.getCtrlTvType());
                AppConfig.controllerOnline = ctrlTvPacket.getCtrlTvType() != 0;
                break;
            case 77:
                // The packet body is not read; only its arrival time, as wall-clock milliseconds,
                // is recorded.
                ConnectPorts.getInstance().updateHeartbeatTime(System.currentTimeMillis());//更新心跳时间
                break;
            case 401:
                // Volume reply: it only warns when the TV is muted and stores nothing.
                TvVoiceResp voice = (TvVoiceResp) basePacket;
                if (voice.isMute()) {
                    ToastUtil.show(M9iApp.mContext, "开大音量才能听到电视声音哦");
                }
                break;
            case 75:
                // return leaves onPacketReceived entirely. No code follows the switch, so this has
                // the same effect as break.
                if (UpdatePromptPolicy.isSuppressed()) {
                    return;
                }
                CanUpdateResp resp = (CanUpdateResp) basePacket;
                // When canUpdate is true, the user is offered an update; otherwise only a toast
                // appears.
                if (resp.canUpdate) {
                    ComDialog dialog = new ComDialog.Builder(AppContext.mContext)
                            .setTitle("提示").setInfo("该功能需要升级9i看点电视端才能使用")
                            .setCancelText("取消")
                            .setOkText("更新").build();
                    dialog.setListener(new ComDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // Confirming sends a bare ComPacket with the same control type 75 back
                            // to the box. The left button does nothing beyond closing the dialog.
                            ComPacket updatePacket = new ComPacket(75);
                            ConnectManager.getInstance().sendPacket(updatePacket);
                            ToastUtil.show(AppContext.mContext, "电视端更新中，请稍后...");
                        }
                    });
                    // The dialog is built with AppContext.mContext but shown through the
                    // foreground activity's support fragment manager, so an activity must be on
                    // top when this packet arrives.
                    dialog.show(AppContext.getInstance().getActivity().getSupportFragmentManager(), "");
                } else {
                    ToastUtil.show(AppContext.mContext, "该功能还在内测中，请稍后重试...");

                }
                break;
        }
    }

    /**
     * Two chained requests. The TV app list is fetched as JSON and reduced to package name plus
     * version code, then sent to checkTvAppUpdates, whose update count is stored in
     * AppConfig.tvUpdateAppNum. A failure at either stage is ignored, so the previous count
     * remains.
     */
    private void loadAppUpdates() {
        if (AppConfig.isConnected) {
            //上报App列表，获取是否可更新
            new DataRequest(DataManager.getInstance()).requestTvApps(new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((String) result);
                }

                public void handleResponse(String httpResult) {
                    if (httpResult != null) {
                        // Parsed into AppFromTvModel. Each AppInfoModel in its data list becomes
                        // exactly one AppTvUpdateBean, in the same order.
                        AppFromTvModel appFromTvModel = JsonUtils.fromJson(httpResult, AppFromTvModel.class);
                        List<AppInfoModel> appInfoModels = appFromTvModel.getData();
                        List<AppTvUpdateBean> appTvUpdateBeans = new ArrayList<>();
                        for (int i = 0; i < appInfoModels.size(); i++) {
                            AppTvUpdateBean appTvUpdateBean = new AppTvUpdateBean();
                            appTvUpdateBean.setPackageName(appInfoModels.get(i).getPackageName());
                            // The int version code is turned into a string by concatenation: 42
                            // becomes "42".
                            appTvUpdateBean.setVersionCode(appInfoModels.get(i).versionCode + "");
                            appTvUpdateBeans.add(appTvUpdateBean);
                        }
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // Gson serializes the list as a JSON array with one object per app. An
                        // empty app list produces an empty array.
                        String appsStr = gson.toJson(appTvUpdateBeans);
                        new DataRequest(DataManager.getInstance()).checkTvAppUpdates(appsStr, new RequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleUpdate((AppTvUpdateModel) result);
                            }

                            public void handleUpdate(AppTvUpdateModel appTvUpdateModel) {
                                // A null model leaves tvUpdateAppNum unchanged.
                                if (appTvUpdateModel != null) {
                                    AppConfig.tvUpdateAppNum = appTvUpdateModel.getUpdateNum();
                                    Log.d("SuperRecvListener", " tv update App num = " + AppConfig.tvUpdateAppNum);
                                }
                            }

                            @Override
                            public void onFailure(int code, String error) {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String error) {

                }
            });
        }
    }

    /**
     * Runs only when auto play is enabled and ConnectManager holds no current play list, so a
     * later login with a list already loaded does not fetch again. The request is marked in
     * AppPrefs before it is sent, regardless of whether it succeeds.
     */
    private void loadPlayList() {
        if (NotificationSettings.isAutoPlayEnabled(M9iApp.getInstance())) {
            if (ConnectManager.getInstance().getCurrentPlayList() == null) {
                AppPrefs.markPlayListRequested(M9iApp.getInstance());
                // The box id is sent as a string: id 3 becomes "3".
                new TidbitsRequest(ApiClient.getInstance()).requestPlayList("" + BoxManager.currentBox.getBoxId(), ApiConstants.CHANNEL, new RequestCallback() {
                    @Override
                    public void onFailure(int code, String error) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String httpResult) {
                        Log.d(TAG, "result: " + httpResult);
                        if (httpResult != null) {
                            // The raw response is handed to a PlayListReq tagged
                            // ACTION_CONN_AUTO_PLAY. AppConfig.playName changes only when
                            // getFirstPlayInfo then returns an entry, so a response with no
                            // entries leaves the old name in place.
                            PlayListReq playListReq = new PlayListReq();
                            playListReq.setAction(PlayListReq.ACTION_CONN_AUTO_PLAY);
                            playListReq.play(httpResult);
                            PlayListServer.PlayListEntity playListEntity = playListReq.getFirstPlayInfo();
                            if (playListEntity != null)
                                AppConfig.playName = playListEntity.playName;
                        }
                    }
                });
            }
        }
    }

}
