package com.braderio.t9ikandian.util;

import android.app.ActivityManager;
import android.content.Context;

import com.braderio.t9ikandian.base.BaseApp;

import java.util.List;

/**
 * 内存: the box's total and available memory in bytes, and the speed-up that stops the background apps.
 */
public class MemoryUtils {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * 总内存(字节)
     */
    public static long getTotalMemory() {
        return memoryInfo(BaseApp.appContext).totalMem;
    }

    /**
     * 可用内存(字节)
     */
    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * 结束后台进程: every running process less important than a visible one, this app's own aside.
     */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
