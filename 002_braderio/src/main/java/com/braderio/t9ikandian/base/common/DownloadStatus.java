package com.braderio.t9ikandian.base.common;

/**
 * 应用下载状态
 */
public enum DownloadStatus {
    DOWNLOADING, SUCCESS
}
