package com.braderio.m9ikandian.base.net.cache;

import android.content.Context;

import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.common.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 热文列表的本地文件缓存（无网时显示）
 */
public class ArticleCache {
    private final File file;

    private ArticleCache(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), "hot_articles.json");
    }

    public static ArticleCache getInstance(Context context) {
        return new ArticleCache(context);
    }

    public void saveArticles(List<HotArticleInfo> articles) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtils.toJson(articles).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public List<HotArticleInfo> readArticles() {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return JsonUtils.parseList(bytes.toString("UTF-8"), HotArticleInfo.class);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        file.delete();
    }
}
