package com.braderio.t9ikandian.tv.db;

import android.content.Context;

import com.braderio.t9ikandian.tv.entity.DaoMaster;
import com.braderio.t9ikandian.tv.entity.DaoSession;
import com.braderio.t9ikandian.tv.entity.TvAppList;
import com.braderio.t9ikandian.tv.entity.TvAppListDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.List;

/**
 * 电视应用数据库（greenDAO）：桌面应用表和各手机设备的应用分类列表
 */
public class AppDatabaseManager {
    private static final String DB_NAME = "tv_app.db";
    private static AppDatabaseManager instance;
    private final DaoSession daoSession;

    private AppDatabaseManager(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    public static synchronized AppDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabaseManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 设备的应用分类列表，没有时为 null
     */
    public TvAppList getTvAppList(String deviceId) {
        return daoSession.getTvAppListDao().queryBuilder()
                .where(TvAppListDao.Properties.DeviceID.eq(deviceId)).unique();
    }

    public boolean hasAppList(String deviceId) {
        return getTvAppList(deviceId) != null;
    }

    public List<TvAppList> queryAll() {
        return daoSession.getTvAppListDao().loadAll();
    }

    /**
     * 保存设备的应用分类列表，替换该设备原有的列表
     */
    public void save(TvAppList tvAppList) {
        daoSession.getTvAppListDao().insertOrReplace(tvAppList);
    }
}
