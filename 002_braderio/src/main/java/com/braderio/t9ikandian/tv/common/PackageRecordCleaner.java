package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.base.BaseApp;

/**
 * 卸载后从各设备的应用分类列表中删除该应用
 */
public class PackageRecordCleaner {

    public void clean(String packageName) {
        TvAppListUtils.getInstance().deleteAppRecord(BaseApp.appContext, packageName);
    }
}
