/*
 * Shared cache constants, plus the mutable cacheDir path that CacheCleaner.initCacheDir overwrites
 * at runtime.
 */
package com.umeng.socialize.cache;

/**
 * 文件缓存配置类
 */
public class CacheConfig {
    public static final int ZERO = 0;
    public static final int MIN_FREE_SPACE_MB = 40;
    public static final int BYTES_PER_MB = 1024 * 1024;

    public static final String CACHE_DIR_NAME = "umeng_cache";
    public static final String CACHE_DIR_PATH = "/" + CACHE_DIR_NAME + "/";

    public static String cacheDir = "/mnt/sdcard/";
    public static float sizeLimit = 3 * 1024;
}
