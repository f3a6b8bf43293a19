/*
 * Reacts to download lifecycle broadcasts by looking up the DownloadInfo that DownloadTaskHelper
 * keeps for the broadcast's download id. It then updates the progress notification, the
 * pending-task bookkeeping and the phone client. Completion and failure both remove the task from
 * DownloadTaskHelper and the package from DownloadManagerService.downloadIds, and they cancel the
 * notification once no tasks are left. On completion the task type picks the follow-up: installing
 * the APK, swapping in a new plugin file through replacePluginFile, or reporting to the
 * ClientSession found by the task's client IP. Broadcasts whose id has no stored DownloadInfo are
 * ignored.
 */
package com.braderio.t9ikandian.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.braderio.t9ikandian.utils.AppActions;
import com.braderio.t9ikandian.common.plugin.PluginCache;
import com.braderio.t9ikandian.common.ActivityWhitelist;
import com.braderio.t9ikandian.common.DownloadTaskHelper;
import com.braderio.t9ikandian.common.StorageUtils;
import com.braderio.t9ikandian.common.Logger;
import com.braderio.t9ikandian.common.PromptHelper;
import com.braderio.t9ikandian.common.PreferenceUtils;
import com.braderio.t9ikandian.common.PluginVersion;
import com.braderio.t9ikandian.common.PromptType;
import com.braderio.t9ikandian.common.ui.DownloadNotifier;
import com.braderio.t9ikandian.component.service.DownloadManagerService;
import com.braderio.t9ikandian.component.service.client.ClientManager;
import com.braderio.t9ikandian.component.service.ClientSession;
import com.braderio.t9ikandian.download.app.DownloadTaskLookup;
import com.braderio.t9ikandian.entity.DownloadInfo;
import com.braderio.t9ikandian.network.packet.RespDownloadStatus;

import java.io.File;

/**
 * 下载状态变化广播监听器
 */
public class DownloadReceiver extends BroadcastReceiver {
    private final String logTag = DownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch reads the download id with a default of -1 when the extra is missing. A -1
        // or unknown id yields no DownloadInfo, so that branch does nothing beyond logging.
        switch (intent.getAction()) {
            case "android.intent.action.DOWNLOAD_COMPLETE": {
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                DownloadInfo downloadInfo = DownloadTaskHelper.getDownloadInfo(downloadId);
                if (downloadInfo != null) {
                    String clientIp = downloadInfo.getClientIp();
                    int type = downloadInfo.getType();
                    File file = downloadInfo.getDownloadFile();
                    String packageName = downloadInfo.getPackageName();
                    String appName = downloadInfo.getAppName();
                    //防止没有更新到100 更新通知栏100%
                    DownloadNotifier.getInstance(context).updateProgress("正在下载" + appName + " " + 100 + "%", 100, 100);
                    Logger.info(logTag, appName + "下载完成");
                    //移除id，删除队列中的下载任务
                    DownloadTaskHelper.removeTask(downloadId);
                    DownloadManagerService.downloadIds.remove(packageName);
                    // The task is removed before the count is checked, so finishing the last
                    // download brings the count to 0 and clears the notification. Checked in the
                    // other order, the count would still include this task and the notification
                    // would stay up.
                    if (DownloadTaskHelper.getTaskCount() == 0) {
                        DownloadNotifier.getInstance(context).cancel();
                    }
                    // Type 29 hands the finished file to AppActions.installApk, and type 31 treats
                    // it as a replacement plugin. Every other type only reports the result to the
                    // phone client that asked for it, and nothing is sent if no session exists for
                    // that IP.
                    if (type == 29) {
                        AppActions.installApk(context, file);
                    } else if (type == 31) {
                        replacePluginFile(context,file);
                    } else {
                        //播放器页面安装
                        Log.e(logTag, "download success -- player");
                        //将下载信息返回手机端
                        ClientSession clientSession = ClientManager.getInstance().getClient(clientIp);
                        if (clientSession != null) {
                            clientSession.sendDownloadInfo(downloadInfo, 10086);
                        } else {
                            Log.e(logTag, "client == null");
                        }
                    }
                }
                break;
            }
            case "android.intent.action.DOWNLOAD_RUNNING_START": {
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                DownloadInfo downloadInfo = DownloadTaskHelper.getDownloadInfo(downloadId);
                if (downloadInfo != null) {
                    String clientIp = downloadInfo.getClientIp();
                    int type = downloadInfo.getType();
                    // A panel URL that is null or the literal text "null" selects a plain text
                    // prompt, and any other value selects the panel prompt. Both show the same
                    // message.
                    if ("null".equals(downloadInfo.getPanelUrl()) || downloadInfo.getPanelUrl() == null) {
                        PromptHelper.show(context, PromptType.TEXT, "正在下载" + downloadInfo.getAppName());
                    } else {
                        PromptHelper.show(context, PromptType.PANEL, "正在下载" + downloadInfo.getAppName());
                    }
                    Log.i(logTag, "开始下载 --> " + downloadInfo.getAppName());
                }
                break;
            }
            case "android.intent.action.DOWNLOAD_PROGRESS_UPDATE": {
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                DownloadInfo downloadInfo = DownloadTaskHelper.getDownloadInfo(downloadId);
                int type;
                String clientIp = "";
                if (downloadInfo != null) {
                    type = downloadInfo.getType();
                    clientIp = downloadInfo.getClientIp();
                    // Type 31 downloads get no progress notification or client update; only the
                    // completion branch acts on them.
                    if (type != 31) {
                        long downloadedTotalBytes = intent.getLongExtra("extra_download_curr_bytes", 0);
                        long fullTotalBytes = intent.getLongExtra("extra_download_total_bytes", 0);
                        // A total of 0, which is also the default when the extra is absent, is
                        // skipped to avoid dividing by zero.
                        if (fullTotalBytes != 0) {
                            // Multiplying before dividing keeps integer precision. For example,
                            // 512 of 2048 bytes gives 51200 / 2048 = 25, whereas 512 / 2048 * 100
                            // would give 0.
                            long pressentage = 100 * downloadedTotalBytes / fullTotalBytes;
                            Log.i(logTag, downloadInfo.getAppName() + "-------------");
                            Log.i(logTag, pressentage + "%");
                            Log.i(logTag, downloadedTotalBytes + "");
                            Log.i(logTag, fullTotalBytes + "");
                            Log.i(logTag, "\n");
                            DownloadNotifier.getInstance(context).updateProgress("正在下载" + downloadInfo.getAppName() + " " + pressentage + "%", downloadedTotalBytes, fullTotalBytes);
                            //发送进度到手机
                            ClientSession clientSession = ClientManager.getInstance().getClient(clientIp);
                            if (clientSession != null) {
                                // Only type 32 tasks forward progress to the phone, with the long
                                // percentage narrowed to int; other types update the notification
                                // alone.
                                if (type == 32) {
                                    RespDownloadStatus downloadStatus = new RespDownloadStatus();
                                    downloadStatus.cloneDwonloadInfo(downloadInfo, (int) pressentage, 1);
                                    clientSession.sendPacket("更新桌面应用下载进度", 1, 15, downloadStatus);
                                }
                            }
                        }

                    }
                }
                break;
            }
            case "android.intent.action.DOWNLOAD_PAUSED": {
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                // A paused download is only logged, with the reason defaulting to 4 when the extra
                // is missing. The task stays registered in DownloadTaskHelper.
                long pausedReason = intent.getLongExtra("extra_download_reason", 4);
                Log.i(logTag, "下载暂停action_paused code: " + pausedReason);
                break;
            }
            case "android.intent.action.DOWNLOAD_FAILED": {
                Log.i(logTag, "ACTION_DOWNLOAD_FAILED --- 下载失败");
                //下载失败的原因code
                long failReason = intent.getLongExtra("extra_download_reason", 4);
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                //根据下载id获取下载信息
                DownloadInfo downloadInfo = DownloadTaskHelper.getDownloadInfo(downloadId);
                if (downloadInfo != null) {
                    //在下载队列中移除下载任务
                    DownloadTaskHelper.removeTask(downloadId);
                    DownloadManagerService.downloadIds.remove(downloadInfo.getPackageName());
                    String appName = downloadInfo.getAppName();
                    // As in the completion branch, the count is read after this task's removal so
                    // the last failure clears the notification.
                    if (DownloadTaskHelper.getTaskCount() == 0) {
                        DownloadNotifier.getInstance(context).cancel();
                    }
                    //再次查询该下载任务，查不到说明是被取消的
                    if (DownloadTaskLookup.query(context, downloadId) != null) {
                        // Toast duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, "\"" + downloadInfo.getAppName() + "\"下载失败，请稍后重试！", 0).show();
                    } else {
                        Toast.makeText(context, "取消下载！", 0).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Deletes the current plugin file in the storage directory and renames the downloaded APK to
     * that name. The result of the delete is not checked. The saved plugin version is raised to
     * PluginVersion.maxPlayVersionCode only when the rename succeeds. The dex file under the app's
     * data directory and PluginCache.cachedPlugin are cleared whether or not the rename worked, so
     * neither keeps referring to the old plugin.
     */
    private void replacePluginFile(Context context, File apkFile) {
        //查找本地插件
        File pluginFile = new File(StorageUtils.getStorageDir(context), ActivityWhitelist.pluginFileName);
        //删除
        boolean delete = pluginFile.delete();
        File installfile = apkFile;
        //重命名新下载的文件
        boolean renameTo = installfile.renameTo(new File(StorageUtils.getStorageDir(context), ActivityWhitelist.pluginFileName));
        //修改插件版本号为最大
        if (renameTo) {
            PreferenceUtils.savePluginVersionCode(context, PluginVersion.maxPlayVersionCode);
            Logger.debug(logTag, "maxPlayPlugin_versionCode: " + PluginVersion.maxPlayVersionCode);
        }
        //删除dex缓存
        File dexFile = new File("/data/data/" + context.getPackageName() + "/plugin.dex");
        boolean delete1 = dexFile.delete();
        PluginCache.cachedPlugin = null;
        Log.e(logTag, "delete: " + delete1);
    }
}
