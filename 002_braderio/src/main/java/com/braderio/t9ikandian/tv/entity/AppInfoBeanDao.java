package com.braderio.t9ikandian.tv.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_INFO_BEAN".
 */
public class AppInfoBeanDao extends AbstractDao<AppInfoBean, Long> {

    public static final String TABLENAME = "APP_INFO_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property VersionCode = new Property(3, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionName = new Property(4, String.class, "versionName", false, "VERSION_NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property AppSize = new Property(6, long.class, "appSize", false, "APP_SIZE");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property IsSystem = new Property(8, boolean.class, "isSystem", false, "IS_SYSTEM");
    }

    public AppInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public AppInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE ," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 3: versionCode
                "\"VERSION_NAME\" TEXT," + // 4: versionName
                "\"ICON\" TEXT," + // 5: icon
                "\"APP_SIZE\" INTEGER NOT NULL ," + // 6: appSize
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"IS_SYSTEM\" INTEGER NOT NULL );"); // 8: isSystem
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(2, entity.getPackageName());
        }
        if (entity.getAppName() != null) {
            stmt.bindString(3, entity.getAppName());
        }
        stmt.bindLong(4, entity.getVersionCode());
        if (entity.getVersionName() != null) {
            stmt.bindString(5, entity.getVersionName());
        }
        if (entity.getIcon() != null) {
            stmt.bindString(6, entity.getIcon());
        }
        stmt.bindLong(7, entity.getAppSize());
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getIsSystem() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getPackageName() != null) {
            stmt.bindString(2, entity.getPackageName());
        }
        if (entity.getAppName() != null) {
            stmt.bindString(3, entity.getAppName());
        }
        stmt.bindLong(4, entity.getVersionCode());
        if (entity.getVersionName() != null) {
            stmt.bindString(5, entity.getVersionName());
        }
        if (entity.getIcon() != null) {
            stmt.bindString(6, entity.getIcon());
        }
        stmt.bindLong(7, entity.getAppSize());
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getIsSystem() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppInfoBean readEntity(Cursor cursor, int offset) {
        return new AppInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.getInt(offset + 3), // versionCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // versionName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.getLong(offset + 6), // appSize
            cursor.getLong(offset + 7), // time
            cursor.getShort(offset + 8) != 0 // isSystem
        );
    }

    @Override
    public void readEntity(Cursor cursor, AppInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersionCode(cursor.getInt(offset + 3));
        entity.setVersionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppSize(cursor.getLong(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setIsSystem(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppInfoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppInfoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AppInfoBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
