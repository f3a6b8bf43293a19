/*
 * Answers an HTTP request with a JSON description of this TV. It counts installed packages that
 * lack the system flag and reads the default display's size. It then gathers model, OS release,
 * storage, memory, MAC and IP values from Build, StorageUtils and NetworkUtils. These become nine
 * label/value pairs, wrapped in AboutTvModel and serialized with JsonUtils.
 */
package com.braderio.t9ikandian.tv.component.service.handler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Display;
import android.view.WindowManager;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.tv.component.service.response.BaseHttpHandler;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.entity.AboutTvModel;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutTvHandler extends BaseHttpHandler {

    @Override
    protected NanoHTTPD.Response serve() {
        List<PackageInfo> appList = new ArrayList<>();
        // Flag 0 asks the package manager for basic package info only.
        List<PackageInfo> pinfo=BaseApp.appContext.getPackageManager().getInstalledPackages(0);
        for(int i=0;i<pinfo.size();i++)
        {
            //    获取到安装的包
            PackageInfo pn = pinfo.get(i);
            //    判断是否是系统中预安装的，把用户安装的加入到集合
            if((pn.applicationInfo.flags&(ApplicationInfo.FLAG_SYSTEM))<=0)
            {
                appList.add(pn);
            }
        }
        WindowManager windowManager = (WindowManager) BaseApp.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // Fills outPoint with the display width and height in pixels, shown later as e.g. "1920 x
        // 1080".
        display.getSize(outPoint);

        List<AboutTvModel.AboutTvInfo> list = new ArrayList<>();

        AboutTvModel.AboutTvInfo model = new AboutTvModel.AboutTvInfo("设备型号", Build.MODEL);
        AboutTvModel.AboutTvInfo version = new AboutTvModel.AboutTvInfo("系统版本", Build.VERSION.RELEASE);
        AboutTvModel.AboutTvInfo application = new AboutTvModel.AboutTvInfo("应用程序", "" + appList.size());
        AboutTvModel.AboutTvInfo capacity = new AboutTvModel.AboutTvInfo("总容量", StorageUtils.getTotalStorage(BaseApp.appContext));
        AboutTvModel.AboutTvInfo available = new AboutTvModel.AboutTvInfo("可用容量", StorageUtils.getAvailableStorage(BaseApp.appContext));
        // Total memory comes back as a byte count and is turned into readable text by Formatter,
        // unlike the two storage values, which StorageUtils already returns as strings.
        AboutTvModel.AboutTvInfo memory = new AboutTvModel.AboutTvInfo("总内存", Formatter.formatFileSize(BaseApp.appContext,StorageUtils.getTotalMemory()));
        AboutTvModel.AboutTvInfo rate = new AboutTvModel.AboutTvInfo("分辨率", outPoint.x + " x " + outPoint.y);
        AboutTvModel.AboutTvInfo mac = new AboutTvModel.AboutTvInfo("MAC地址", NetworkUtils.getMacAddress());
        AboutTvModel.AboutTvInfo ip = new AboutTvModel.AboutTvInfo("IP地址", NetworkUtils.getIpAddress());

        // The order of adds fixes the order of entries in the JSON list.
        list.add(model);
        list.add(version);
        list.add(application);
        list.add(capacity);
        list.add(available);
        list.add(memory);
        list.add(rate);
        list.add(mac);
        list.add(ip);

        AboutTvModel m = new AboutTvModel(list);
        String json = JsonUtils.toJson(m);
        // The serialized model is returned as a text response.
        return textResponse(json);
    }
}
