package com.braderio.t9ikandian.process;

import java.util.List;

/**
 * 运行中的应用列表 with the memory they take and the memory the system apps take.
 */
public class RunningAppsInfo {
    private long availableMemory;
    private long totalMemory;
    private List<RunningAppInfo> apps;

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setApps(List<RunningAppInfo> apps) {
        this.apps = apps;
    }
}
