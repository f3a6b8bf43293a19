/*
 * Follows package install and removal broadcasts and ties them back to downloads started through
 * this app via DownloadInfoStore, keyed by package name. For an installed package with a stored
 * record, it reports the install to the requesting ClientSession according to the record's type.
 * It then deletes the downloaded APK, drops the record and briefly shows a notice in an
 * OverlayWindow. For a removal that has no record and is not part of a replacement, it updates the
 * PackageTracker and tells every connected client. Both paths first run DeviceChecker.check.
 */
package com.braderio.t9ikandian.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.utils.AppActions;
import com.braderio.t9ikandian.common.ui.NotifyHelper;
import com.braderio.t9ikandian.common.ui.OverlayWindow;
import com.braderio.t9ikandian.common.PackageTracker;
import com.braderio.t9ikandian.common.DownloadInfoStore;
import com.braderio.t9ikandian.common.Logger;
import com.braderio.t9ikandian.common.DeviceChecker;
import com.braderio.t9ikandian.common.AppInfoRepository;
import com.braderio.t9ikandian.component.service.client.ClientManager;
import com.braderio.t9ikandian.component.service.ClientSession;
import com.braderio.t9ikandian.entity.AppInfoBean;
import com.braderio.t9ikandian.entity.DownloadInfo;
import com.braderio.t9ikandian.network.packet.RespInstall;
import com.braderio.t9ikandian.network.packet.UninstallSuccessPacket;

import java.io.File;
import java.util.Set;

/**
 * 安装和卸载状态监听器
 */

public class InstallReceiver extends BroadcastReceiver {
    private final String logTag = InstallReceiver.class.getSimpleName();
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the receiver.
     */
    private Handler handler = new Handler();
    //安装的app包名记录
    private PackageTracker installRecord;

    public InstallReceiver() {
        // Each receiver instance owns its own tracker, which is fed every added package and every
        // announced removal.
        installRecord = new PackageTracker();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:<name>, so the scheme-specific part is the bare
        // package name. For example, "package:com.example.app" gives "com.example.app".
        String appPackageName = intent.getData().getSchemeSpecificPart();
        DownloadInfo downloadInfo = DownloadInfoStore.getByPackageName(appPackageName);
        // -1 marks a package with no stored download record; any found record overrides it with
        // its real type.
        int type = -1;
        if (downloadInfo != null) {
            type = downloadInfo.getType();
        }
        if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_ADDED")) {
            DeviceChecker deviceChecker = new DeviceChecker();
            deviceChecker.check(context);
            Logger.debug(logTag, "ACTION_PACKAGE_ADDED");
            //记录已安装的包名
            installRecord.onPackageAdded(context, appPackageName);
            Logger.info(logTag, "add packageName: " + appPackageName);
            if (type == -1) {
                Logger.info(logTag, "发现非通过9i安装的应用: packageName -->>" + appPackageName);
            } else {
                NotifyHelper.getInstance(context).cancel();
                String clientIp = downloadInfo.getClientIp();
                String appName = downloadInfo.getAppName();
                String appId = downloadInfo.getAppId();
                File downloadFile = downloadInfo.getDownloadFile();
                // Types 1, 23 and 32 each send an install packet to the requesting client when its
                // session exists. Type 1 also calls handleInstalled. Type 23 sends a second packet
                // and launches the app even without a client. Other types go straight to the
                // cleanup below.
                if (type == 1) {
                    ClientSession clientSession = ClientManager.getInstance().getClient(clientIp);
                    if (clientSession != null) {
                        RespInstall respInstall = new RespInstall();
                        respInstall.cloneDwonloadInfo(downloadInfo, 1);
                        clientSession.sendPacket("安装成功（播放）", 1, 11, respInstall);
                        clientSession.handleInstalled(downloadInfo);
                    }
                } else if (type == 23) {
                    ClientSession clientSession = ClientManager.getInstance().getClient(clientIp);
                    if (clientSession != null) {
                        RespInstall respInstall = new RespInstall();
                        respInstall.cloneDwonloadInfo(downloadInfo, 1);
                        clientSession.sendPacket("安装成功（启动）", 1, 11, respInstall);
                        clientSession.sendPacket("Open Success", 1, 26, respInstall);
                    }
                    AppActions.launchApp(context, appPackageName);
                } else if (type == 32) {
                    ClientSession clientSession = ClientManager.getInstance().getClient(clientIp);
                    if (clientSession != null) {
                        RespInstall respInstall = new RespInstall();
                        respInstall.cloneDwonloadInfo(downloadInfo, 1);
                        clientSession.sendPacket("安装成功（更新桌面应用）", 1, 11, respInstall);
                    }
                }
                //安装成功，删除本地apk
                deleteFile(downloadFile);
                //移除下载记录
                DownloadInfoStore.removeByPackageName(appPackageName);
                //显示移除下载文件提示
                final OverlayWindow overlayWindow = new OverlayWindow(context);
                final View view = LayoutInflater.from(context).inflate(R.layout.notification_prompt, null);
                ((TextView) view.findViewById(R.id.tv_info_notification_prompt)).setText("已自动删除" + appName + "安装包");
                // The overlay is shown and dismissed through the same handler, so both run on the
                // handler's thread and the dismiss follows the show by about 2000 ms.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        overlayWindow.show(view);
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overlayWindow.dismiss(view);
                    }
                }, 2000);
            }
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REMOVED")) {
            Logger.debug(logTag, "ACTION_PACKAGE_REMOVED");
            DeviceChecker deviceChecker = new DeviceChecker();
            deviceChecker.check(context);
            DownloadInfo removeInfo = DownloadInfoStore.getByPackageName(appPackageName);
            // EXTRA_REPLACING is true when the removal is part of an update. Only a real uninstall
            // of an app with no pending download record is therefore tracked and announced.
            if (removeInfo == null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                installRecord.onPackageRemoved(context, appPackageName);
                //没有下载记录，说明是用户自己卸载的
                AppInfoBean appInfoBean = AppInfoRepository.getInstance().findByPackageName(appPackageName);
                if (appInfoBean != null) {
                    UninstallSuccessPacket uninstallSuccessPacket = new UninstallSuccessPacket(appInfoBean.getAppName(), appPackageName);
                    // Each key is looked up again and null-checked, so a key whose session lookup
                    // returns null is skipped.
                    Set<String> clientIpSet = ClientManager.getInstance().getClients().keySet();
                    for (String clientIp : clientIpSet) {
                        ClientSession clientSession = ClientManager.getInstance().getClient(clientIp);
                        if (clientSession != null) {
                            clientSession.sendPacket("unstall success!", 1, 27, uninstallSuccessPacket);
                        }
                    }
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REPLACED")) {
            // A replacement is only logged; no client is notified for it.
            Logger.debug(logTag, "ACTION_PACKAGE_REPLACED");
        }
    }

    /**
     * Ignores a null file and the boolean result of delete.
     */
    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }
}
