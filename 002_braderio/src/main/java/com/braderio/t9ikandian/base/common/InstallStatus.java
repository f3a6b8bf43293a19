package com.braderio.t9ikandian.base.common;

/**
 * 应用安装状态
 */
public enum InstallStatus {
    INSTALL
}
