package com.braderio.m9ikandian.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braderio.m9ikandian.base.entity.ArticleReadInfo;
import com.braderio.m9ikandian.base.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.LoginInfoDBInfo;
import com.braderio.m9ikandian.base.entity.LoginRandomDBInfo;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;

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
        db.execSQL("CREATE TABLE hot_article (article_id TEXT PRIMARY KEY, is_read INTEGER)");
        db.execSQL("CREATE TABLE home_content (resource_id TEXT PRIMARY KEY, home_content_data TEXT)");
        db.execSQL("CREATE TABLE user_cache (cache_key TEXT PRIMARY KEY, cache_data TEXT)");
        db.execSQL("CREATE TABLE recent_used (package_name TEXT PRIMARY KEY, package_img TEXT, used_time INTEGER)");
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
     * 记下热文已读
     */
    public void saveReadInfo(ArticleReadInfo info) {
        ContentValues values = new ContentValues();
        values.put("article_id", info.getArticleId());
        values.put("is_read", info.isRead() ? 1 : 0);
        getWritableDatabase().insertWithOnConflict("hot_article", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 热文已读
     */
    public boolean hasArticle(String articleId) {
        Cursor cursor = getReadableDatabase().query("hot_article", new String[]{"article_id"},
                "article_id = ? AND is_read = 1", new String[]{String.valueOf(articleId)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * “我的”页的离线缓存：按 key 存服务器返回的原始数据（播放记录、用户信息、随机昵称）
     */
    public void saveCache(String key, String data) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("cache_data", data);
        getWritableDatabase().insertWithOnConflict("user_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getCache(String key) {
        Cursor cursor = getReadableDatabase().query("user_cache", new String[]{"cache_data"}, "cache_key = ?",
                new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 清除上次加载的热文的状态（重新请求列表前）
     */
    public void clearPreloadData() {
        getWritableDatabase().delete("hot_article", null, null);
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

    public PlayRecordDBInfo getPlayRecord(String key) {
        return new PlayRecordDBInfo(getCache(key));
    }

    public LoginInfoDBInfo getLoginInfo(String key) {
        return new LoginInfoDBInfo(getCache(key));
    }

    public LoginRandomDBInfo getLoginRandom(String key) {
        return new LoginRandomDBInfo(getCache(key));
    }

    /**
     * 记下在电视上打开的应用（已有的移到最前）
     */
    public void addRecentUsed(RecentUsedInfo info) {
        ContentValues values = new ContentValues();
        values.put("package_name", info.getPackagename());
        values.put("package_img", info.getPackageImg());
        values.put("used_time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("recent_used", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 最近打开的应用，最近的在前
     */
    public List<RecentUsedInfo> getRecentUsedList() {
        List<RecentUsedInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("recent_used", new String[]{"package_name", "package_img"},
                null, null, null, null, "used_time DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new RecentUsedInfo(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int getRecentUsedCount() {
        Cursor cursor = getReadableDatabase().query("recent_used", new String[]{"package_name"}, null, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
