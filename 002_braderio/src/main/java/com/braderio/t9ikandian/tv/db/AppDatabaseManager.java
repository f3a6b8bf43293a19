package com.braderio.t9ikandian.tv.db;

import android.content.Context;
import android.database.Cursor;

import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;
import com.braderio.t9ikandian.tv.entity.DaoMaster;
import com.braderio.t9ikandian.tv.entity.DaoSession;
import com.braderio.t9ikandian.tv.entity.TvAppList;
import com.braderio.t9ikandian.tv.entity.TvAppListDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.ArrayList;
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
        daoSession.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS APP_TRAFFIC (PACKAGE_NAME TEXT, APP_NAME TEXT,"
                + " TOTAL INTEGER NOT NULL, TIME INTEGER NOT NULL)");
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

    /**
     * 保存的流量记录
     */
    public List<AppTrafficInfo> getAllTraffic() {
        return queryTraffic("SELECT PACKAGE_NAME, APP_NAME, TOTAL, TIME FROM APP_TRAFFIC", new String[0]);
    }

    public List<AppTrafficInfo> getTrafficByPackage(String packageName) {
        return queryTraffic("SELECT PACKAGE_NAME, APP_NAME, TOTAL, TIME FROM APP_TRAFFIC WHERE PACKAGE_NAME = ?",
                new String[]{packageName});
    }

    private List<AppTrafficInfo> queryTraffic(String sql, String[] args) {
        List<AppTrafficInfo> list = new ArrayList<>();
        try (Cursor c = daoSession.getDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                AppTrafficInfo info = new AppTrafficInfo();
                info.setPackageName(c.getString(0));
                info.setAppName(c.getString(1));
                info.setTotal(c.getLong(2));
                info.setTime(c.getLong(3));
                list.add(info);
            }
        }
        return list;
    }

    public void deleteTvAppList(String deviceId) {
        daoSession.getTvAppListDao().queryBuilder().where(TvAppListDao.Properties.DeviceID.eq(deviceId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
