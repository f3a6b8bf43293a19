package com.braderio.t9ikandian.tv.common.manager;

import com.braderio.t9ikandian.tv.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用使用记录：电视自己的界面调用过的播放器，按包名记下应用名，最近用过的排在最后
 */
public class AppUsageTracker {
    private static final Map<String, String> usedApps = new LinkedHashMap<>(16, 0.75f, true);

    public static synchronized void record(String packageName, String appName) {
        usedApps.put(packageName, appName);
        Logger.log("AppUsageTracker", "used " + packageName + " " + appName);
    }
}
