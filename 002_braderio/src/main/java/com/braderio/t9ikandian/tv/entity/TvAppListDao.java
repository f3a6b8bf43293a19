/*
 * Maps TvAppList entities to rows of the TV_APP_LIST table through the greenDAO AbstractDao base
 * class, which calls the bind and read methods here during inserts, updates and queries. Column
 * order is fixed at _id, DEVICE_ID, APP_LIST. Statement bind indices are 1-based (1 to 3), while
 * Property ordinals and cursor offsets are 0-based (0 to 2). A new column must therefore take the
 * same slot in createTable, Properties, both bindValues overloads and both readEntity overloads.
 */
package com.braderio.t9ikandian.tv.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TV_APP_LIST".
*/
public class TvAppListDao extends AbstractDao<TvAppList, Long> {

    public static final String TABLENAME = "TV_APP_LIST";

    /**
     * Properties of entity TvAppList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; "id" is the entity field and "_id" is the column it
         * is stored in.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceID = new Property(1, String.class, "deviceID", false, "DEVICE_ID");
        public final static Property AppList = new Property(2, String.class, "appList", false, "APP_LIST");
    }


    public TvAppListDao(DaoConfig config) {
        super(config);
    }
    
    public TvAppListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is declared INTEGER PRIMARY KEY, SQLite makes it the rowid and assigns a
        // fresh value whenever the id is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TV_APP_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceID
                "\"APP_LIST\" TEXT);"); // 2: appList
        // The unique index allows at most one row per non-null DEVICE_ID, so a plain insert of a
        // second row with the same device ID fails with a constraint error; SQLite still allows
        // several rows whose DEVICE_ID is NULL. The same IF NOT EXISTS prefix is reused here, so a
        // repeated call with ifNotExists true skips both the table and the index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TV_APP_LIST_DEVICE_ID ON TV_APP_LIST" +
                " (\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TV_APP_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TvAppList entity) {
        // The statement is reused across entities, and null fields are simply left unbound, so
        // clearing first makes them NULL instead of carrying over the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // For a new entity with id null, slot 1 stays NULL and the insert receives a new
            // rowid, which updateKeyAfterInsert writes back.
            stmt.bindLong(1, id);
        }
 
        String deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindString(2, deviceID);
        }
 
        String appList = entity.getAppList();
        if (appList != null) {
            stmt.bindString(3, appList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TvAppList entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android statement type;
        // the two overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindString(2, deviceID);
        }
 
        String appList = entity.getAppList();
        if (appList != null) {
            stmt.bindString(3, appList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column; it is nonzero when these
        // columns follow another table's columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TvAppList readEntity(Cursor cursor, int offset) {
        TvAppList entity = new TvAppList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // appList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TvAppList entity, int offset) {
        // Fills an existing instance in place, using the same offsets and null handling as the
        // constructor-based overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TvAppList entity, long rowId) {
        // Copies the rowid that SQLite assigned back into the entity, so later updates and deletes
        // can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TvAppList entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TvAppList entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
