package com.braderio.t9ikandian.base.eventbus;

import com.braderio.t9ikandian.base.common.InstallStatus;

/**
 * 应用安装事件: a player app's package and its install status.
 */
public class InstallEvent {
    private String packageName;
    private InstallStatus status;

    public InstallEvent(String packageName, InstallStatus status) {
        this.packageName = packageName;
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public InstallStatus getStatus() {
        return status;
    }
}
