package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.tv.entity.UpdateInfo;

/**
 * 升级管理: 有新版本时发出 "action_update" 广播，设置页收到后弹出升级对话框
 */
public class UpdateManager {
    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 强制升级总是通知；可选升级只在用户自己检查更新(manual)时通知
     */
    public void notifyUpdate(UpdateInfo info, boolean manual) {
        if (manual || info.isMustUpdate()) {
            Intent intent = new Intent("action_update");
            intent.putExtra("EXTRA_MUST_UPDATE", info);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 最近一次查询到的服务器上的最新版本（遥控类型不匹配时查询）
     */
    private static UpdateInfo updateInfo;

    public static void setUpdateInfo(UpdateInfo info) {
        updateInfo = info;
    }
}
