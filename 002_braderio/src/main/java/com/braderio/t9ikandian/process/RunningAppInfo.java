package com.braderio.t9ikandian.process;

import android.graphics.drawable.Drawable;

/**
 * 运行中的应用: its name, icon (or the path the icon was saved to), private memory in kB and process.
 */
public class RunningAppInfo {
    private String appName;
    private Drawable icon;
    private String iconPath;
    private long memory;
    private String processName;

    public RunningAppInfo(String appName, Drawable icon, long memory) {
        this.appName = appName;
        this.icon = icon;
        this.memory = memory;
    }

    public RunningAppInfo(String appName, String iconPath, long memory, String processName) {
        this.appName = appName;
        this.iconPath = iconPath;
        this.memory = memory;
        this.processName = processName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * 私有内存(kB)
     */
    public long getMemory() {
        return memory;
    }
}
