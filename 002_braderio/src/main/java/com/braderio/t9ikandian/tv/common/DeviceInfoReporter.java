package com.braderio.t9ikandian.tv.common;

import android.content.Context;

import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;

/**
 * 上报电视的设备信息（启动时和每次安装、卸载应用后）
 */
public class DeviceInfoReporter {

    public void report(Context context) {
        TvDeviceInfo.initBoxInfo();
        Logger.i("DeviceInfoReporter", TvDeviceInfo.printfInfo());
    }
}
