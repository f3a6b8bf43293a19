/*
 * Handles package added and removed broadcasts, tying each one back to a download recorded in
 * DownloadRecorder by package name. On an add, it reports device info, notifies PackageHelper and
 * EventBus subscribers, and for a recorded download answers the requesting client according to the
 * download type. It then deletes the APK, drops the record and shows a two-second float prompt. On
 * a genuine uninstall of an app that has no download record, every connected client receives an
 * uninstall notice.
 */
package com.braderio.t9ikandian.tv.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.base.common.InstallStatus;
import com.braderio.t9ikandian.base.eventbus.InstallEvent;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.AppInfoScanner;
import com.braderio.t9ikandian.tv.common.DeviceInfoReporter;
import com.braderio.t9ikandian.tv.common.DownloadRecorder;
import com.braderio.t9ikandian.tv.common.PackageHelper;
import com.braderio.t9ikandian.tv.common.PackageRecordCleaner;
import com.braderio.t9ikandian.tv.common.window.FloatViewManager;
import com.braderio.t9ikandian.tv.common.manager.CtrlTvManager;
import com.braderio.t9ikandian.tv.common.view.ProgressOverlay;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.network.packet.RespInstall;
import com.braderio.t9ikandian.tv.network.packet.UninstallSuccessPacket;
import com.braderio.t9ikandian.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Set;
import com.braderio.t9ikandian.tv.R;

public class InstallReceiver extends BroadcastReceiver {

    private final String tag = InstallReceiver.class.getSimpleName();
    /**
     * Created along with the receiver, so it posts to the looper of the thread that constructed
     * it; it is used to show and later dismiss the float prompt.
     */
    private Handler handler = new Handler();
    private PackageHelper packageHelper = new PackageHelper();

    /**
     * 监听应用的安装、卸载与替换
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, whose scheme-specific part is the bare package
        // name.
        String packageName = intent.getData().getSchemeSpecificPart();
        DownloadInfo info = DownloadRecorder.getDownloadInfo(packageName);
        // A value of -1 marks a package with no download record, meaning it was installed by other
        // means.
        int type = -1;
        if (info != null) {
            type = info.getType();
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            new DeviceInfoReporter().report(context);
            Logger.i(tag, "ACTION_PACKAGE_ADDED [" + packageName + "]");
            packageHelper.onPackageAdded(context, packageName);
            // 影片详情页等着片源应用装好后接着播放
            EventBus.getDefault().post(new InstallEvent(packageName, InstallStatus.INSTALL));
            // Installing this plugin package refreshes CtrlTvManager's plugin; removing it,
            // further below, resets the control type to 0.
            if ("com.braderio.t9ikandian.systemplugin".equals(packageName)) {
                CtrlTvManager.getInstance(context).refreshPlugin(context);
            }
            if (type == -1) {
                Logger.debug(tag, "发现非通过9i安装的应用: packageName -->>" + packageName);
            } else {
                // An install ends that download's flow, so the overlay is hidden even if other
                // downloads are still cached.
                ProgressOverlay.getInstance(context).hide();
                final String clientIp = info.getClientIp();
                final String readableName = info.getAppName();
                final String appId = info.getAppId();
                final File apkFile = info.getDownloadFile();
                // Type 1 sends response code 11 and then asks the client handler to play the
                // downloaded item.
                if (type == 1) {
                    final ClientSocketHandler client = ClientManager.getInstance()
                            .getClient(clientIp);
                    if (client != null) {
                        RespInstall sendBody = new RespInstall();
                        sendBody.cloneDwonloadInfo(info, 1);
                        client.sendResponse("安装成功（播放）", 1, 11,
                                sendBody);
                        client.playDownloaded(info);
                    }
                } else if (type == ClientSocketHandler.TYPE_INSTALL_OPEN) {
                    final ClientSocketHandler client = ClientManager.getInstance()
                            .getClient(clientIp);
                    if (client != null) {
                        RespInstall sendBody = new RespInstall();
                        sendBody.cloneDwonloadInfo(info, 1);
                        client.sendResponse("安装成功（启动）", 1, 11,
                                sendBody);
                        client.sendResponse("Open Success", 1, ClientSocketHandler.TYPE_OPEN_APP,
                                sendBody);
                    }
                    // The launch happens even when the requesting client has disconnected.
                    AppUtils.launchApp(context, packageName);

                } else if (type == ClientSocketHandler.TYPE_INSTALL_DESKTOP) {
                    final ClientSocketHandler client = ClientManager.getInstance()
                            .getClient(clientIp);
                    if (client != null) {
                        RespInstall sendBody = new RespInstall();
                        sendBody.cloneDwonloadInfo(info, 1);
                        client.sendResponse("安装成功（更新桌面应用）", 1, 11, sendBody);
                    }
                }
                // Cleanup runs for every recorded type, including types not matched above.
                // Removing the record makes later events for this package count as external.
                deleteFile(apkFile);
                DownloadRecorder.removeDownloadInfo(packageName);
                // Inflated without a parent because it is shown in a floating window rather than a
                // layout.
                final View view = LayoutInflater.from(context).inflate(R.layout.notification_prompt, null);
                TextView appAutoDelPrompt = (TextView) view.findViewById(R.id.tv_info_notification_prompt);
                final FloatViewManager floatWindow = new FloatViewManager(context);
                appAutoDelPrompt.setText("已自动删除" + readableName + "安装包");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        floatWindow.show(view);
                    }
                });
                // The dismiss is queued 2000 ms later on the same handler, so it always runs after
                // the show posted just above.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatWindow.dismiss(view);
                    }
                }, 2000);
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            Logger.i(tag, "ACTION_PACKAGE_REMOVED [" + packageName + "]");
            if (packageName.equals("com.braderio.t9ikandian.systemplugin")) {
                CtrlTvManager.broadcastCtrlType(0);
            }
            new DeviceInfoReporter().report(context);
            new PackageRecordCleaner().clean(packageName);
            // Skips packages that still have a download record and removals that are part of an
            // update (EXTRA_REPLACING true), so clients only hear about genuine uninstalls.
            if (DownloadRecorder.getDownloadInfo(packageName) == null
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {//没有下载记录的应用
                packageHelper.onPackageRemoved(context, packageName);
                // The app name comes from AppInfoScanner's info; when it has no entry, no notice
                // is sent to anyone.
                AppInfoBean appBean = AppInfoScanner.getInstance().getAppInfo(packageName);
                if (appBean != null) {
                    UninstallSuccessPacket infoUninstallSucceeded = new UninstallSuccessPacket(appBean.getAppName(), packageName);
                    final Set<String> ips = ClientManager.getInstance().getClients()
                            .keySet();
                    for (String ip : ips) {
                        ClientSocketHandler client = ClientManager.getInstance().getClient(ip);
                        if (client != null) {
                            client.sendResponse("unstall success!", 1, ClientSocketHandler.TYPE_UNINSTALL_APP, infoUninstallSucceeded);
                        }
                    }
                }
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
            Logger.i(tag, "ACTION_PACKAGE_REPLACED [" + packageName + "]");
        }
    }

    /**
     * Null files are ignored, and the boolean result of delete is discarded.
     */
    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

}
