package com.braderio.m9ikandian.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braderio.m9ikandian.base.entity.ArticleReadInfo;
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
        db.execSQL("CREATE TABLE hot_article (article_id TEXT PRIMARY KEY, is_read INTEGER)");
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
     * 清除上次加载的热文的状态（重新请求列表前）
     */
    public void clearPreloadData() {
        getWritableDatabase().delete("hot_article", null, null);
    }
}
