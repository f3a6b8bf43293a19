package com.braderio.t9ikandian.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.braderio.t9ikandian.tv.common.FileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用信息、安装和启动
 */
public class AppUtils {

    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    /**
     * 未安装时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 设备 id：本机 MAC（去掉冒号）
     */
    public static String getDeviceId(Context context) {
        return NetworkUtils.getMacAddress(context).replace(":", "");
    }

    /**
     * 当贝市场是否安装
     */
    public static boolean isDangbei(Context context) {
        return getPackageInfo(context, "com.dangbeimarket") != null;
    }

    /**
     * 下载任务的键：下载（临时）文件名，("com.a", 12) 为 "com.a_12.temporary"
     */
    public static String buildKey(String packageName, int versionCode) {
        return FileNameUtils.getTempFileName(packageName, versionCode);
    }

    public static boolean isApkValid(Context context, File apkFile) {
        return apkFile != null && apkFile.exists()
                && context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0) != null;
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 打开应用；没有桌面入口时返回 false
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return intent != null;
    }

    /**
     * 把图标保存为 PNG 文件
     */
    public static void saveIcon(Drawable icon, String path) {
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 96;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用的安装状态: 0 未安装，1 已装同一版本，2 已装更新的版本，3 已装的版本较低
     */
    public static int checkInstallState(Context context, String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return 0;
        }
        if (info.versionCode == versionCode) {
            return 1;
        }
        return info.versionCode > versionCode ? 2 : 3;
    }

    /**
     * 安装包完整且是这个包名的应用
     */
    public static boolean isApkOfPackage(Context context, File apkFile, String packageName) {
        if (apkFile == null || !apkFile.exists()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        return info != null && packageName.equals(info.packageName);
    }
}
