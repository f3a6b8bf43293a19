/*
 * Central handler for play requests, usually sent by a phone whose address is held in clientIp.
 * Each request is checked against the installed version of its player. A missing player is
 * downloaded and installed after a free-space check that is reported back to the phone. An
 * installed player plays at once through its protocol controller, and the phone is told when play
 * starts. playDownloaded later rebuilds the play request from a stored PlayDownloadInfo and plays
 * it, while toasts are posted to the main looper so these methods can run on any thread.
 */
package com.braderio.t9ikandian.tv.common;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braderio.m9ikandian.filemanager.utils.FileUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.download.app.DownloadManagerFile;
import com.braderio.t9ikandian.download.app.DownloadManagerHelper;
import com.braderio.t9ikandian.thirdpartplay.Players;
import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.AbsPlayControl;
import com.braderio.t9ikandian.tv.R;
import com.braderio.t9ikandian.tv.common.manager.PreDownloadManager;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.PlayDownloadInfo;
import com.braderio.t9ikandian.tv.network.packet.BaseDealPacket;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.tv.network.packet.RespDownloadStatus;
import com.braderio.t9ikandian.tv.network.packet.StorageSpacePacket;
import com.braderio.t9ikandian.util.AppUtil;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;

/**
 * 播放管理
 * 
 */
public class PlayHelper {
    private static PlayHelper instance;
    /**
     * Bound to the main looper so the toasts posted below show correctly even when a caller runs
     * on a socket or worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last URL and time sent to the download service, shared by all startDownload calls for
     * the 3-second duplicate check.
     */
    private String lastDownloadUrl;
    private long lastRequestTime;
    /** 发来播放请求的手机，下载完成后由它安装并播放；电视自己的界面播放时为 "0.0.0.0" */
    private String clientIp = "0.0.0.0";

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static PlayHelper getInstance() {
        if (instance == null) {
            instance = new PlayHelper();
        }
        return instance;
    }

    public void play(NewPlayPacket playInfo) {
        if (null == playInfo) {
            Log.w("PlayHelper", "play: playInfo is null");
            return;
        }

        handlePlay(playInfo);

    }

    /**
     * Always returns false, and play ignores the result. State 0 downloads, states 1 and 2 play
     * and log the result, and any other state logs a warning but still tries to play.
     */
    private boolean handlePlay(NewPlayPacket playInfo) {
        int state = AppUtils.checkInstallState(BaseApp.appContext,
                playInfo.getPackageName(), playInfo.getVersionCode());
        switch (state) {
        case 0:
            prepareAndDownload(playInfo);
            break;
        case 1:
        case 2:
            boolean success = playWithInstalledPlayer(playInfo);
            if (success) {
                Logger.log("PlayHelper", "play success!");
            } else {
                Logger.log("PlayHelper", "play fail!");
            }
            break;
        default:
            Logger.log("PlayHelper", "player versionCode is too low!");
            playWithInstalledPlayer(playInfo);
            break;
        }
        return false;
    }

    /**
     * 使用带有协议控制器的播放器播放
     */
    private boolean playWithInstalledPlayer(NewPlayPacket playInfo) {
        boolean success = false;
        AbsPlayControl playControl = Players.createPlayer(playInfo.getPackageName());//创建响应的播放器控制接口实例
        if (null != playControl) {
            PlayInfo info = new PlayInfo();
            info.setPackageName(playInfo.getPackageName());
            info.setAppName(playInfo.getAppName());
            info.setVersionCode(playInfo.getVersionCode());
            info.setVersionName(playInfo.getVersionName());
            info.setVideoId(playInfo.getVideoId());
            info.setPlayType(playInfo.getPlayType());
            info.setVideoType(playInfo.getVideoType());
            info.setVideoNum(playInfo.getVideoNum());
            info.setPlayName(playInfo.getPlayName());
            info.setPlayData(playInfo.getPlayData());
            success = playControl.play(BaseApp.appContext, info);
            if (success) {
                // 告诉手机开始播放了（连同电视是否静音）
                sendToClient("play", 13, playInfo);
            }
        }

        return success;
    }

    private void prepareAndDownload(NewPlayPacket playInfo) {
        boolean hasCompleteFile = false;
        // 检查磁盘空间
        if (FileUtils.isSdCardAvailable() && null != FileManagerHelper.getInstance()) {
            long availableBlocks = FileManagerHelper.getInstance()
                    .getFreeSpace(); // 剩余空间大小
            // The space check passes only when free space is at least the app size plus 20,971,520
            // (20 * 1024 * 1024). Example: app size 50,000,000 with 65,000,000 free gives
            // 70,971,520 > 65,000,000, so the download is refused.
            final long bufferSpace = 1024/* K */ * 1024/* M */ * 20;// 最少需要
            if ((bufferSpace + playInfo.getAppSize()) > availableBlocks) {
                StorageSpacePacket stPacket = new StorageSpacePacket();
                stPacket.setStorageSpaceResult(1);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApp.appContext, "没有足够的空间提供下载", Toast.LENGTH_SHORT).show();
                    }
                });
                // The phone gets result 1 and the free size under control type 81, and the request
                // ends here.
                stPacket.setStorageSize(availableBlocks);
                sendToClient("storage space", 81, stPacket);
                return;
            } else {
                StorageSpacePacket stPacket = new StorageSpacePacket();
                // Result 0 with the free size is sent before the download is prepared.
                stPacket.setStorageSpaceResult(0);
                stPacket.setStorageSize(availableBlocks);
                sendToClient("storage space", 81, stPacket);
            }
        }

        // The current clientIp is stored in the download at creation, and startDownload later
        // passes it as extra_ip.
        PlayDownloadInfo download = new PlayDownloadInfo(clientIp, "000");
        download.setAppId(playInfo.getAppId());
        download.setPackageName(playInfo.getPackageName());
        download.setVersionCode(playInfo.getVersionCode());
        download.setVersionName(playInfo.getVersionName());
        download.setAppName(playInfo.getAppName());
        download.setDownloadUrl(playInfo.getDownloadUrl());
        download.setType(1);
        download.setAppSize(playInfo.getAppSize());

        download.setVideoId(playInfo.getVideoId());
        download.setVideoType(playInfo.getVideoType());
        download.setVideoNum(playInfo.getVideoNum());
        download.setPlayType(playInfo.getPlayType());

        String packageName = download.getPackageName();
        int verisonCode = download.getVersionCode();

        String tmpFileName = FileNameUtils.getTempFileName(packageName, verisonCode);
        File tmpFile = new File(StoragePaths.getApkDir(BaseApp.appContext),
                tmpFileName);

        String completeFileName = FileNameUtils.getCompleteFileName(packageName,
                verisonCode);
        File realFile = new File(StoragePaths.getApkDir(BaseApp.appContext),
                completeFileName);

        download.setDownloadTemporaryFile(tmpFile);
        download.setDownloadCompleteFile(realFile);

        // Unlike the temp-name lookup in NoClientPlayHelper, the task is found by download URL.
        DownloadManagerFile downloadInfo = DownloadManagerHelper.queryByUrl(
                BaseApp.appContext, download.getDownloadUrl());
        // 没有进行中的下载
        if (downloadInfo == null || (downloadInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL || downloadInfo.getStatus() == DownloadManager.STATUS_FAILED)) {
            if (realFile.exists()) {
                if (AppUtils.isApkValid(BaseApp.appContext, realFile)) {
                    hasCompleteFile = true;
                } else {
                    realFile.delete();
                }
            }
            if (tmpFile.exists()) {
                if (AppUtils.isApkValid(BaseApp.appContext, tmpFile)) {
                    hasCompleteFile = true;
                    boolean renameFile = FileNameUtils.renameFile(tmpFile, realFile);
                    Log.d("PlayHelper", "发现临时下载文件为完整的apk包，修改文件名结果: " + renameFile);
                } else {
                    tmpFile.delete();
                }
            }
            if (hasCompleteFile) {
                installDownloadedApp(download);
            } else {
                tmpFile.delete();
                startDownload(download);
            }
        } else {
            // Only running or pending tasks are acted on; any other status does nothing.
            int status = downloadInfo.getStatus();
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                // 503 类型的任务需要插队
                DownloadInfo info = DownloadInfoCache.getDownloadByPackage(packageName, verisonCode);
                if (info != null && info.getType() == 503) {
                    PreDownloadManager.getInstance(BaseApp.appContext.getApplicationContext()).pauseOtherDownloads(download);
                    RespDownloadStatus downloadStatus = new RespDownloadStatus();
                    downloadStatus.cloneDwonloadInfo(download, 0, 0);
                } else if (status == DownloadManager.STATUS_PENDING) {
                    // 正在排队等待
                    Logger.log("PlayHelper",
                            "download " + download.getAppName() + "_"
                                    + tmpFile.getName() + " is pending");
                } else {
                    // 正在下载
                    Logger.log("PlayHelper", "download "
                            + download.getAppName() + "_"
                            + tmpFile.getName() + " is downloading");

                    RespDownloadStatus downloadStatus = new RespDownloadStatus();
                    downloadStatus.cloneDwonloadInfo(download, 0, 4);
                }
            }
        }
    }

    public void installDownloadedApp(DownloadInfo download) {
        // Only an APK of the requested package is recorded and installed.
        boolean success = AppUtil.isApkPackageMatch(BaseApp.appContext,
                download.getDownloadCompleteFile(), download.getPackageName());
        if (success) {
            DownloadRecorder.record(
                    download.getPackageName(), download);
        }

        if (success) {
            // When tvType is 5 the installer is not launched, although the download is still
            // recorded.
            if (AppConfig.tvType != 5) {
                AppUtils.installApk(BaseApp.appContext,
                        download.getDownloadCompleteFile());
            }
        } else {
            // On a mismatch the user sees apk_is_abnormal, and no install or record happens.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApp.appContext, R.string.apk_is_abnormal, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void startDownload(DownloadInfo info) {
        final String downloadUrl = info.getDownloadUrl();
        // A null URL is rejected only when the type is not 503; a type-503 download with a null
        // URL still reaches the service.
        if ((downloadUrl == null) && (info.getType() != 503)) { // 下载路径异常
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApp.appContext, R.string.download_url_is_abnormal, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        long now = System.currentTimeMillis();
        // TextUtils.equals also treats two nulls as equal. A repeat within 3000 ms returns before
        // the time is updated. Example: accepted at 10000 ms, repeat at 12000 ms dropped, repeat
        // at 13500 ms accepted and the stored time becomes 13500.
        if (TextUtils.equals(downloadUrl, lastDownloadUrl)) {
            if ((now - lastRequestTime) < 3000) { // 同一个下载3秒以内不处理
                return;
            }
        }
        lastRequestTime = now;
        lastDownloadUrl = downloadUrl;

        Intent intent = new Intent(BaseApp.appContext, DownloadManagerService.class);
        intent.putExtra("extra_type", "extra_type_download");
        intent.putExtra("extra_download_info", info);
        // Uses the address captured in the download, not the current clientIp, so a later
        // setClientIp does not redirect downloads that were already created.
        intent.putExtra("extra_ip", info.getClientIp());
        BaseApp.appContext.startService(intent);
    }

    /**
     * 告诉发来播放请求的手机（电视自己的界面播放时没有）
     */
    private void sendToClient(String msg, int controlType, BaseDealPacket packet) {
        ClientSocketHandler client = ClientManager.getInstance().getClient(clientIp);
        if (client != null) {
            client.sendResponse(msg, 1, controlType, packet);
        }
    }

    public void setClientIp(String clientIp) {
        // Affects every later sendToClient call and every download created afterwards.
        this.clientIp = clientIp;
    }

    /**
     * 为播放而下载的播放器安装完成后，播放当时请求的视频
     */
    public void playDownloaded(DownloadInfo download) {
        // A download made for any other purpose just launches the installed app.
        if (!(download instanceof PlayDownloadInfo)) {
            AppUtils.launchApp(BaseApp.appContext, download.getPackageName());
            return;
        }
        PlayDownloadInfo info = (PlayDownloadInfo) download;
        // Only these fields are copied, so the rebuilt packet has no play name or play data and no
        // app id.
        NewPlayPacket playInfo = new NewPlayPacket();
        playInfo.setPackageName(info.getPackageName());
        playInfo.setAppName(info.getAppName());
        playInfo.setVersionCode(info.getVersionCode());
        playInfo.setVersionName(info.getVersionName());
        playInfo.setVideoId(info.getVideoId());
        playInfo.setVideoType(info.getVideoType());
        playInfo.setVideoNum(info.getVideoNum());
        playInfo.setPlayType(info.getPlayType());
        playWithInstalledPlayer(playInfo);
    }
}
