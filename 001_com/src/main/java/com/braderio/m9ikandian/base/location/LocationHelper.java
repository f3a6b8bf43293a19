package com.braderio.m9ikandian.base.location;

import android.content.Context;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;

/**
 * 按场景上报手机与电视的连接
 */
public class LocationHelper {
    public static final int TYPE_CONTROL = 1;
    private int reportType;

    public LocationHelper(Context context) {
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void report(Context context) {
        new LocationReporter().uploadLocation(context, ApiConstants.getDeviceId(), ApiConstants.tvDeviceId, AppConfig.isConnected);
    }
}
