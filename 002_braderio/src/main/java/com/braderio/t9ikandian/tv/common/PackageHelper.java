package com.braderio.t9ikandian.tv.common;

import android.content.Context;

import com.braderio.t9ikandian.tv.db.AppInfoDao;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;

/**
 * 应用安装、卸载后更新桌面应用表和各设备的应用分类列表
 */
public class PackageHelper {

    public void onPackageAdded(Context context, String packageName) {
        AppInfoScanner.getInstance().scan(context);
        AppInfoBean info = AppInfoScanner.getInstance().getAppInfo(packageName);
        if (info != null) {
            AppInfoDao.getInstance(context).save(info);
            TvAppListUtils.getInstance().insertRecord(context, info, null);
        }
    }

    public void onPackageRemoved(Context context, String packageName) {
        AppInfoBean info = new AppInfoBean();
        info.setPackageName(packageName);
        AppInfoDao.getInstance(context).delete(info);
    }
}
