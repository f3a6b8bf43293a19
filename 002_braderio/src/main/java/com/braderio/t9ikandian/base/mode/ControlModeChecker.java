package com.braderio.t9ikandian.base.mode;

import android.content.Context;

import com.braderio.t9ikandian.base.BaseApp;

/**
 * 控制模式：本应用只作为遥控服务运行（没有桌面入口、没有自己的界面）
 */
public class ControlModeChecker {

    public static boolean isControlMode() {
        Context context = BaseApp.appContext;
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null;
    }
}
