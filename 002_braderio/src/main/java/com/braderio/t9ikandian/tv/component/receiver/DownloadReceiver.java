/*
 * Reacts to download broadcasts keyed by a download id, looking each download up in
 * DownloadInfoCache. Progress events update the shared ProgressOverlay and, for desktop-install
 * downloads, report the percent to the requesting client. Completion and failure both drop the
 * entry from the cache and from DownloadManagerService.downloadIdMap, and hide the overlay once no
 * downloads remain. A completed download is checked as a valid APK, then installed locally for
 * plugins or handed to the requesting client's socket handler for other types.
 */
package com.braderio.t9ikandian.tv.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.braderio.t9ikandian.base.AppConstants;
import com.braderio.t9ikandian.download.app.DownloadTaskFinder;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.DownloadInfoCache;
import com.braderio.t9ikandian.tv.common.SoundPlayer;
import com.braderio.t9ikandian.tv.common.ToastNotifier;
import com.braderio.t9ikandian.tv.common.manager.CtrlTvManager;
import com.braderio.t9ikandian.tv.common.view.ProgressOverlay;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.RespDownloadStatus;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    private final String tag = DownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String mAction = intent.getAction();
        switch (mAction) {
            case "android.intent.action.DOWNLOAD_RUNNING_START"://开始下载
                // Events for downloads that are not in the cache are skipped by the null check
                // below.
                DownloadInfo curinfo = DownloadInfoCache.getDownload(intent.getLongExtra("extra_download_id", -1));
                if (curinfo != null) {
                    curinfo.getClientIp();
                    curinfo.getType();
                    // A panel URL that is null, or the literal text "null", picks the plain
                    // downloading sound; any other value picks the game sound.
                    if ("null".equals(curinfo.getPanelUrl()) || curinfo.getPanelUrl() == null) {
                        ToastNotifier.updateStatusAndToast(context, SoundPlayer.soundDownloadingPlay, "正在下载" + curinfo.getAppName());
                    } else {
                        ToastNotifier.updateStatusAndToast(context, SoundPlayer.soundDownloadingGame, "正在下载" + curinfo.getAppName());
                    }
                    Logger.debug(tag, "开始下载 --> " + curinfo.getAppName());
                }
                break;
            case "android.intent.action.DOWNLOAD_PAUSED":
                long id2 = intent.getLongExtra("extra_download_id", -1);
                // The reason defaults to 4 when absent and is only logged; a paused download keeps
                // its cache entry and the overlay stays up.
                long code = intent.getLongExtra("extra_download_reason", 4);
                Logger.debug(tag, "下载暂停action_paused code: " + code);
                break;
            case "android.intent.action.DOWNLOAD_PROGRESS_UPDATE"://下载进度
                long id = intent.getLongExtra("extra_download_id", -1);
                DownloadInfo info = DownloadInfoCache.getDownload(id);
                if (info != null) {
                    final int type1 = info.getType();
                    final String clientIp = info.getClientIp();
                    // Downloads of type 31 never update the overlay or notify a client.
                    if (type1 != 31) {
                        long bytes = intent.getLongExtra("extra_download_curr_bytes", 0); // 已下载的字节
                        long total = intent.getLongExtra("extra_download_total_bytes", 0); // 文件总大小
                        // Guards the division below; a zero total, which is also the default when
                        // the extra is missing, skips the update entirely.
                        if (total != 0) {
                            // Integer percent, truncated toward zero: 250 of 1000 bytes gives
                            // 250*100/1000 = 25. Multiplying before dividing keeps the precision
                            // that dividing first would lose.
                            final long progress = (bytes * 100 / total);
                            Logger.debug(tag, info.getAppName() + "-------------");
                            Logger.debug(tag, progress + "%");
                            Logger.debug(tag, bytes + "");
                            Logger.debug(tag, total + "");
                            Logger.debug(tag, "\n");
                            ProgressOverlay.getInstance(context).update(
                                    "正在下载" + info.getAppName() + " " + progress + "%", bytes, total);
                            ClientSocketHandler client1 = ClientManager.getInstance()
                                    .getClient(clientIp);
                            // Only desktop-install downloads stream progress back, and only while
                            // the client for that IP is still registered with ClientManager.
                            if (client1 != null && type1 == ClientSocketHandler.TYPE_INSTALL_DESKTOP) {
                                RespDownloadStatus respDownloadStatus = new RespDownloadStatus();
                                respDownloadStatus.cloneDwonloadInfo(info, (int) progress, 1);
                                client1.sendResponse("更新桌面应用下载进度", 1, 15, respDownloadStatus);
                            }
                        }
                    }
                }
                break;
            case "android.intent.action.DOWNLOAD_COMPLETE"://下载完成
                final long downloadId = intent.getLongExtra("extra_download_id", -1);
                DownloadInfo cinfo = DownloadInfoCache.getDownload(downloadId);
                if (cinfo != null) {
                    final String ip = cinfo.getClientIp();
                    final int type2 = cinfo.getType();
                    final File apkFile = cinfo.getDownloadFile();
                    final String pkName = cinfo.getPackageName();
                    final String appName = cinfo.getAppName();
                    // Forces the overlay to 100% before any hide, so the last frame shows
                    // completion even if no final progress event arrived.
                    ProgressOverlay.getInstance(context).update(
                            "正在下载" + appName + " " + 100 + "%", 100, 100);
                    Logger.log(tag, appName + "下载完成");
                    // Both removals must happen before the count check below; downloadIdMap is
                    // keyed by the downloaded file's name, not by the id.
                    DownloadInfoCache.removeDownload(downloadId);
                    DownloadManagerService.downloadIdMap.remove(apkFile.getName());
                    // The overlay is shared by all downloads, so it stays visible until the last
                    // one ends.
                    if (DownloadInfoCache.count() == 0) {
                        ProgressOverlay.getInstance(context).hide();
                    }
                    if (type2 == AppConstants.DOWNLOAD_PLUGIN) {
                        if (AppUtils.isApkValid(context, apkFile)) {
                            // Control type 1 routes installation through CtrlTvManager with the
                            // file path; any other value uses AppUtils.installApk.
                            if (TvAppInfo.mCtrlType == 1) {
                                CtrlTvManager.getInstance(context).
                                        installApp(apkFile.getAbsolutePath(), appName);
                            } else {
                                AppUtils.installApk(context, apkFile);
                            }
                        } else {
                            Toast.makeText(context, "文件下载错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type2 != 31) {
                        final ClientSocketHandler client = ClientManager.getInstance()
                                .getClient(ip);
                        if (client != null) {
                            if (AppUtils.isApkValid(context, apkFile)) {
                                // Passes the whole DownloadInfo to the client's handler, which
                                // performs the install with 10086 as its second argument.
                                client.installApp(cinfo, 10086);
                            } else {
                                Toast.makeText(context, "文件下载错误，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Logger.e(tag, "client == null");
                        }
                    }
                }
                break;
            case "android.intent.action.DOWNLOAD_FAILED":
                Logger.debug(tag, "ACTION_DOWNLOAD_FAILED --- 下载失败");
                long code2 = intent.getLongExtra("extra_download_reason", 4);
                long mdlId = intent.getLongExtra("extra_download_id", -1);
                DownloadInfo downloadInfo = DownloadInfoCache.getDownload(mdlId);
                if (downloadInfo != null) {
                    String n = downloadInfo.getAppName();
                    DownloadInfoCache.removeDownload(mdlId);
                    DownloadManagerService.downloadIdMap.remove(downloadInfo.getDownloadFile().getName());
                    if (DownloadInfoCache.count() == 0) {
                        ProgressOverlay.getInstance(context).hide();
                    }
                    // If the download manager still finds the task, a failure toast names the app;
                    // if the task is gone, the event is reported as a cancellation.
                    if (DownloadTaskFinder.findTask(context, mdlId) != null) {
                        Toast.makeText(context, "\"" + n + "\"下载失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消下载！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }


}
