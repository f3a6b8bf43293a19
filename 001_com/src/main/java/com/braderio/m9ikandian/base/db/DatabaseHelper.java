package com.braderio.m9ikandian.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braderio.m9ikandian.base.entity.HomeContentDBInfo;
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
        db.execSQL("CREATE TABLE home_content (resource_id TEXT PRIMARY KEY, home_content_data TEXT)");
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

    /**
     * 存下首页导航（只留这一条）
     */
    public void saveHomeTabs(String hometabData) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("home_tab", null, null);
        ContentValues values = new ContentValues();
        values.put("hometab_data", hometabData);
        db.insert("home_tab", null, values);
    }

    /**
     * 栏目缓存的内容，没有时为 null
     */
    public HomeContentDBInfo getHomeContent(String resourceId) {
        Cursor cursor = getReadableDatabase().query("home_content", new String[]{"home_content_data"},
                "resource_id = ?", new String[]{resourceId}, null, null, null);
        try {
            return cursor.moveToFirst() ? new HomeContentDBInfo(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
