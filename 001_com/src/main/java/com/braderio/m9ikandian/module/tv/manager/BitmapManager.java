package com.braderio.m9ikandian.module.tv.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.braderio.m9ikandian.module.tv.media.VideoFolderLoader;

/**
 * 视频缩略图：缓存里有时直接返回，否则在后台生成后交给回调（主线程）
 */
public class BitmapManager {
    private static BitmapManager instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        void onLoadComplete(Bitmap bitmap, String path);
    }

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    public Bitmap loadBitmap(final String path, final int width, final int height, final LoadCallback callback) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumbnail = VideoFolderLoader.getThumbnail(path, width, height);
                if (thumbnail != null) {
                    cache.put(path, thumbnail);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadComplete(thumbnail, path);
                    }
                });
            }
        }).start();
        return null;
    }
}
