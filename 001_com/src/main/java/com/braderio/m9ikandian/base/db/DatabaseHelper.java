package com.braderio.m9ikandian.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "m9i.db";
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * 每个应用对象一个
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE home_tab (_id INTEGER PRIMARY KEY AUTOINCREMENT, hometab_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 缓存的首页导航
     */
    public List<HomeTabDBInfo> getHomeTabs() {
        List<HomeTabDBInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("home_tab", new String[]{"hometab_data"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                list.add(new HomeTabDBInfo(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
