package com.braderio.t9ikandian.tv.entity;

/**
 * 安装信息（DownloadManagerService.installInfoMap 按包名保存）
 */
public class InstallInfo {
}
