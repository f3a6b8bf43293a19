package com.braderio.t9ikandian.tv.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityUtils {

    /**
     * 前台界面（类名或包名）是否在列表中
     */
    public static boolean isTopActivity(Context context, List<String> activities) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return activities.contains(top.getClassName()) || activities.contains(top.getPackageName());
    }
}
