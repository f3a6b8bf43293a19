package com.braderio.m9ikandian.model.connect;

import android.app.Activity;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.ToastUtil;

/**
 * 正在往电视上装的应用：下载进度、开始下载与安装的提示、正在卸载的应用
 */
public class AppInfoRegistry {
    private static AppInfoRegistry instance;
    private AppInfo downloadingApp;
    private String uninstallPackage;

    public static synchronized AppInfoRegistry getInstance() {
        if (instance == null) {
            instance = new AppInfoRegistry();
        }
        return instance;
    }

    /**
     * 正在下载的应用，没有时为 null
     */
    public AppInfo getDownloadingApp() {
        return downloadingApp;
    }

    public void markDownloadStarted(String packageName) {
        AppInfo app = find(packageName);
        if (app != null) {
            app.started = true;
        }
    }

    public void updateProgress(int progress, String packageName) {
        AppInfo app = find(packageName);
        if (app != null) {
            app.progress = progress;
        }
    }

    /**
     * 下载完成
     */
    public void notifyDownloadState(String packageName) {
        AppInfo app = find(packageName);
        if (app != null) {
            app.progress = 100;
        }
    }

    public void showDownloadDialog(Activity activity, int type, String packageName) {
        if (activity != null) {
            ToastUtil.show(activity, "电视开始下载应用，请稍候");
        }
    }

    public void showInstallDialog(Activity activity, String packageName, int type) {
        if (activity != null) {
            ToastUtil.show(activity, "电视正在安装应用，请稍候");
        }
    }

    public void onInstallSuccess() {
        downloadingApp = null;
    }

    /**
     * 正在卸载的应用的包名，没有时为 null
     */
    public String getUninstallPackage() {
        return uninstallPackage;
    }

    private AppInfo find(String packageName) {
        AppInfo app = downloadingApp;
        return app != null && TextUtils.equals(app.packageName, packageName) ? app : null;
    }

    public static class AppInfo {
        private String packageName;
        private int progress;
        private boolean started;

        public String getPackageName() {
            return packageName;
        }
    }
}
