/*
 * Handles a request to play a video in a player app, downloading and installing the player first
 * when the requested version is not installed. play routes to downloadForPlay or
 * playInstalledPlayer. prepareDownload inspects the system download table and any existing temp or
 * complete APK, then either installs at once through onDownloadFinished or starts a new download
 * through DownloadManagerService. The singleton keeps the context last passed to play and the last
 * requested URL and time, and the other methods read them.
 */
package com.braderio.t9ikandian.tv.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.download.app.DownloadManagerFile;
import com.braderio.t9ikandian.download.app.DownloadManagerHelper;
import com.braderio.t9ikandian.thirdpartplay.Players;
import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;
import com.braderio.t9ikandian.thirdpartplay.playcontrol.AbsPlayControl;
import com.braderio.t9ikandian.tv.R;
import com.braderio.t9ikandian.tv.common.manager.AppUsageTracker;
import com.braderio.t9ikandian.tv.common.manager.CtrlTvManager;
import com.braderio.t9ikandian.tv.common.manager.PreDownloadManager;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.PlayDownloadInfo;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.tv.network.packet.RespDownloadStatus;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;

/**
 * 无客户端播放助手
 *
 */

public class NoClientPlayHelper {

    private final String logTag = "PlayWithNoClient";

    private long lastRequestTime;
    private String lastDownloadUrl;
    /**
     * Set only by play, yet every other method uses it, so play must run before any of them;
     * calling playInstalledPlayer or onDownloadFinished first works on a null context.
     */
    private Context context;
    private static NoClientPlayHelper instance;

    /**
     * Lazy creation without synchronization; two threads calling it at once could each build an
     * instance.
     */
    public static NoClientPlayHelper getInstance() {
        if (instance == null) {
            instance = new NoClientPlayHelper();
        }
        return instance;
    }

    public void play(Context context, NewPlayPacket playInfo) {
        this.context = context;
        if (playInfo != null) {
            // 检查当前版本播放控制器是否已安装
            if (AppUtils.checkInstallState(context, playInfo.getPackageName(), playInfo.getVersionCode()) == 0) {
                downloadForPlay(playInfo);
            } else {
                boolean success = playInstalledPlayer(playInfo);
                if (success) {
                    Logger.log(logTag, "play success!");
                } else {
                    Logger.log(logTag, "play fail!");
                }
            }
        }
    }

    private void downloadForPlay(NewPlayPacket packet) {
        // Besides the app fields, the video fields are copied so the download record still carries
        // what should be played once the player is installed.
        PlayDownloadInfo playDownloadInfo = new PlayDownloadInfo("", "");
        playDownloadInfo.setAppId(packet.getAppId());
        playDownloadInfo.setPackageName(packet.getPackageName());
        playDownloadInfo.setVersionCode(packet.getVersionCode());
        playDownloadInfo.setVersionName(packet.getVersionName());
        playDownloadInfo.setAppName(packet.getAppName());
        playDownloadInfo.setDownloadUrl(packet.getDownloadUrl());
        playDownloadInfo.setType(10086);
        playDownloadInfo.setAppSize(packet.getAppSize());

        playDownloadInfo.setVideoId(packet.getVideoId());
        playDownloadInfo.setVideoType(packet.getVideoType());
        playDownloadInfo.setVideoNum(packet.getVideoNum());
        playDownloadInfo.setPlayType(packet.getPlayType());

        prepareDownload(playDownloadInfo);
    }

    protected void prepareDownload(DownloadInfo download) {
        boolean hasCompleteFile = false;
        String packageName = download.getPackageName();
        int verisonCode = download.getVersionCode();

        // Both names derive from package name and version code, so each version of a player has
        // its own temp and complete file in the APK directory.
        String tmpFileName = FileNameUtils.getTempFileName(packageName, verisonCode);
        String completeFileName = FileNameUtils.getCompleteFileName(packageName, verisonCode);
        File tmpFile = new File(StoragePaths.getApkDir(context), tmpFileName);
        File realFile = new File(StoragePaths.getApkDir(context), completeFileName);

        download.setDownloadTemporaryFile(tmpFile);
        download.setDownloadCompleteFile(realFile);
        // The existing download is looked up by the temp file name.
        DownloadManagerFile downloadInfo = DownloadManagerHelper.getDownloadInfo(context, tmpFileName);

        // 没有开始下载
        if (downloadInfo == null) {
            // With no task, a complete file is kept only if it is a valid APK, and a valid temp
            // file is renamed to the complete name. Example: a valid temp file and no complete
            // file sets hasCompleteFile and installs; an invalid temp file is deleted and a fresh
            // download starts.
            if (realFile.exists()) {
                if (AppUtils.isApkValid(context, realFile)) {
                    hasCompleteFile = true;
                } else {
                    realFile.delete();
                }
            }
            if (tmpFile.exists()) {
                if (AppUtils.isApkValid(context, tmpFile)) {
                    hasCompleteFile = true;
                    boolean renameFile = FileNameUtils.renameFile(tmpFile, realFile);
                    Log.d(logTag, "发现临时下载文件为完整的apk包，修改文件名结果: " + renameFile);
                } else {
                    tmpFile.delete();
                }
            }
            if (hasCompleteFile) {
                // The status value 0 is not read by onDownloadFinished.
                onDownloadFinished(download, 0);
            } else {
                // Deleting again here guarantees the new download does not start from a stale temp
                // file.
                tmpFile.delete();
                requestDownload(download);
            }
        } else {
            // Only running or pending tasks are acted on; other statuses fall through with no
            // action and no new download.
            int status = downloadInfo.getStatus();
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                // 503 类型的任务需要插队
                DownloadInfo info = DownloadInfoCache.getDownloadByPackage(packageName,
                        verisonCode);
                if (info != null && info.getType() == 503) {
                    PreDownloadManager.getInstance(context.getApplicationContext())
                            .pauseOtherDownloads(download);
                } else if (status == DownloadManager.STATUS_PENDING) {
                    // 正在排队等待
                    Logger.log(logTag, "download " + download.getAppName() + "_"
                                    + tmpFile.getName() + " is pending");
                } else {
                    // 正在下载
                    Logger.log(logTag, "download " + download.getAppName() + "_"
                                    + tmpFile.getName() + " is downloading");
                }
            }
        }
    }

    public void onDownloadFinished(DownloadInfo download, int status) {
            // Installation happens only when the file is an APK of the expected package. A
            // non-zero controlMode installs through CtrlTvManager, otherwise through the system
            // installer. The record, sound and toast follow whether or not the check passed.
            boolean success = AppUtils.isApkOfPackage(context, download.getDownloadCompleteFile(),
                    download.getPackageName());
            if (success) {
                if (AppConfig.controlMode != 0) {
                    CtrlTvManager.getInstance(context).installApp(
                            download.getDownloadCompleteFile().getAbsolutePath(),
                            download.getAppName());
                } else {
                    AppUtils.installApk(context, download.getDownloadCompleteFile());
                }
            }
            DownloadRecorder.record(download.getPackageName(), download);
            // 播放提示音并提示用户用手机操作
            ToastNotifier.updateStatusAndToast(context.getApplicationContext(),
                    SoundPlayer.voiceControlTv,
                    context.getString(R.string.please_take_phone_app_ctrl));
    }

    /**
     * 开始下载
     */
    private void requestDownload(DownloadInfo info) {
        // A null URL stops with a toast before the duplicate check, so it never updates the last
        // URL or time.
        final String downloadUrl = info.getDownloadUrl();
        if (downloadUrl == null) { // 下载路径异常
            Toast.makeText(context, R.string.download_url_is_abnormal, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // A second request for the same URL within 3000 ms is dropped without updating the time.
        // Example: a request at 10000 ms passes, one at 12000 ms is dropped, and one at 13500 ms
        // passes because 3500 ms have gone by since 10000.
        long now = System.currentTimeMillis();
        if (downloadUrl.equals(lastDownloadUrl)) {
            if ((now - lastRequestTime) < 3000) { // 同一个下载3秒以内不处理
                return;
            }
            lastRequestTime = now;
        } else {
            lastRequestTime = now;
            lastDownloadUrl = downloadUrl;
        }
        startDownloadService(info);
        RespDownloadStatus downloadStatus = new RespDownloadStatus();
        downloadStatus.cloneDwonloadInfo(info, 0, 0);
    }

    protected void startDownloadService(DownloadInfo info) {
        // The download is sent to the service with the fixed extra_ip value "101010".
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.putExtra("extra_type", "extra_type_download");
        intent.putExtra("extra_download_info", info);
        intent.putExtra("extra_ip", "101010");
        context.startService(intent);
    }

    /**
     * 使用带有协议控制器的播放器播放
     */
    public boolean playInstalledPlayer(NewPlayPacket playInfo) {
        boolean success = false;
        // When Players.createPlayer returns null, nothing is played and success stays false.
        AbsPlayControl playControl = Players.createPlayer(playInfo.getPackageName());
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
            success = playControl.play(context, info);
        }
        // 播放成功后提示用户观看电视
        if (success) {
            ToastNotifier.updateStatusAndToast(context, SoundPlayer.voiceControlTv, "准备播放，请观看电视");
            Toast.makeText(context, "准备播放，请观看电视", Toast.LENGTH_SHORT).show();
        }
        // Usage is recorded for every attempt, successful or not.
        AppUsageTracker.record(playInfo.getPackageName(), playInfo.getAppName());
        return success;
    }
}
