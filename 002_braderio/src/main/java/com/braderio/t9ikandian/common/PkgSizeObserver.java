/*
 * Receives per-package storage statistics from the system's package stats callback, adds the
 * cache, data and code sizes, and stores the total on the matching app entry in AppInfoRepository.
 * Each callback also appends the package name to the static mList, which every instance shares.
 */
package com.braderio.t9ikandian.common;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.util.Log;

import com.braderio.t9ikandian.entity.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取全部apk文件大小
 */
public class PkgSizeObserver extends IPackageStatsObserver.Stub {
    private final String LOG_TAG = PkgSizeObserver.class.getSimpleName();
    /**
     * Overwritten by each callback, so these hold only the most recently reported package's sizes.
     */
    private long cachesize, datasize, codesize, totalsize;
    public static List<String> mList = new ArrayList<String>();


    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        cachesize = pStats.cacheSize;//缓存
        datasize = pStats.dataSize;//数据
        codesize = pStats.codeSize;//代码段
        String pkgName = pStats.packageName;
        totalsize = cachesize + datasize + codesize;
        Log.i(LOG_TAG, "packageName--->" + pkgName + "\nsucceeded--->" + succeeded + "\ncachesize--->" + cachesize +
                " \ndatasize---->" + datasize + " \ncodeSize---->" + codesize);

        // The loop walks a local copy of the repository list, and only the first entry whose
        // package name matches gets the total.
        List<AppInfoBean> beanList = new ArrayList<>();
        beanList.addAll(AppInfoRepository.getInstance().getAppList());
        for (AppInfoBean appInfo : beanList) {
            if (pkgName.equals(appInfo.getPackageName())) {
                appInfo.setAppSize(totalsize);
                Log.i(LOG_TAG, "taotalSize:" + totalsize);
                break;
            }
        }

        // The name is appended even when succeeded is false or no entry matched.
        mList.add(pStats.packageName);
    }

}
