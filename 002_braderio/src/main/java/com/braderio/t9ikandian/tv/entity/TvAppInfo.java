/*
 * Global static holder for this app's package name, version and device id, filled by
 * init(Context). A separate control type is set through setCtrlType. Until init runs, the strings
 * are null and the numbers are zero.
 */
package com.braderio.t9ikandian.tv.entity;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.braderio.t9ikandian.util.AppUtils;

public class TvAppInfo {
    public static String PACKAGENAME;
    public static String mVersionName;
    public static int mVersionCode;
    public static String mDevId;
    public static int mCtrlType;

    public static void init(Context cx) {
        PackageInfo p = AppUtils.getPackageInfo(cx);
        PACKAGENAME = cx.getPackageName();
        // Both version fields are taken from the PackageInfo that AppUtils returns for this
        // context.
        mVersionName = p.versionName;
        mVersionCode = p.versionCode;

        mDevId = AppUtils.getDeviceId(cx);
    }

    public static void setCtrlType(int ctrlType) {
        mCtrlType = ctrlType;
    }
}
