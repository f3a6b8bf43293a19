package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描桌面应用（有启动入口的应用），并把图标存成 PNG（包名_版本号.png），/icon/ 从缓存目录读取
 */
public class AppInfoScanner {
    private static AppInfoScanner instance;
    private final Map<String, AppInfoBean> lastScan = new LinkedHashMap<>();

    public static synchronized AppInfoScanner getInstance() {
        if (instance == null) {
            instance = new AppInfoScanner();
        }
        return instance;
    }

    public synchronized List<AppInfoBean> scan(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> entries = new ArrayList<>();
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER}) {
            entries.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category), 0));
        }
        lastScan.clear();
        for (ResolveInfo entry : entries) {
            String packageName = entry.activityInfo.packageName;
            PackageInfo pi = AppUtils.getPackageInfo(context, packageName);
            if (pi == null || lastScan.containsKey(packageName)) {
                continue;
            }
            ApplicationInfo ai = pi.applicationInfo;
            AppInfoBean bean = new AppInfoBean();
            bean.setPackageName(packageName);
            bean.setAppName(String.valueOf(ai.loadLabel(pm)));
            bean.setVersionCode(pi.versionCode);
            bean.setVersionName(pi.versionName);
            bean.setIcon(packageName + "_" + pi.versionCode);
            bean.setAppSize(ai.sourceDir == null ? 0 : new File(ai.sourceDir).length());
            bean.setTime(pi.firstInstallTime);
            bean.setIsSystem((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            File iconFile = new File(StoragePaths.getCacheDir(context) + bean.getIcon() + ".png");
            if (!iconFile.exists()) {
                AppUtils.saveIcon(entry.loadIcon(pm), iconFile.getAbsolutePath());
            }
            lastScan.put(packageName, bean);
        }
        return new ArrayList<>(lastScan.values());
    }

    /**
     * 上次扫描到的应用（应用卸载后仍可查到）
     */
    public synchronized AppInfoBean getAppInfo(String packageName) {
        return lastScan.get(packageName);
    }
}
