package com.braderio.t9ikandian.tv;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** The host's memory: 2 GB, 512 MB free, and each background app the TV stops frees 256 MB. */
@Implements(ActivityManager.class)
public class SystemMemory extends ShadowActivityManager {
    static final long MB = 1024 * 1024;
    private static final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();

    static {
        memory.totalMem = 2048 * MB;
        memory.availMem = 512 * MB;
    }

    @Implementation
    @Override
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        outInfo.totalMem = memory.totalMem;
        outInfo.availMem = memory.availMem;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        memory.availMem += 256 * MB;
    }
}
