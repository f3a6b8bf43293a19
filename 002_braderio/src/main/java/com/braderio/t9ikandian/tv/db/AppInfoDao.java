package com.braderio.t9ikandian.tv.db;

import android.content.Context;

import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.AppInfoBeanDao;

import java.util.List;

/**
 * 桌面应用表：启动时与桌面同步，/applist/ 读出
 */
public class AppInfoDao {
    private static AppInfoDao instance;
    private final AppInfoBeanDao dao;

    private AppInfoDao(Context context) {
        dao = AppDatabaseManager.getInstance(context).getDaoSession().getAppInfoBeanDao();
    }

    public static synchronized AppInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDao(context);
        }
        return instance;
    }

    public List<AppInfoBean> getAll() {
        return dao.loadAll();
    }

    /**
     * 新增或按包名替换
     */
    public void save(AppInfoBean info) {
        dao.insertOrReplace(info);
    }

    public void delete(AppInfoBean info) {
        dao.queryBuilder().where(AppInfoBeanDao.Properties.PackageName.eq(info.getPackageName()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
