package com.braderio.m9ikandian.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.common.JsonUtils;

/**
 * 应用的本地设置（SharedPreferences）
 */
public class AppPrefs {
    private static final String PREFS_NAME = "m9i_prefs";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_BOTTOM_TAB = "bottom_tab_cache";
    private static final String KEY_DEPTH_STATUS = "depth_status";
    private static final String KEY_ENTER_STATE = "enter_state";
    private static final String KEY_SPLASH_IMAGE_PATH = "splash_image_path";
    private static final String KEY_SPLASH_SHOW = "splash_show";
    private static final String KEY_SPLASH_TIME_LONG = "splash_time_long";
    private static final String KEY_AD_FLAG = "ad_flag";
    private static final String KEY_AD_PROTOGENESIS = "ad_protogenesis";
    private static final String KEY_AD_INSERT = "ad_insert";
    private static final String KEY_PUSH_KEY = "push_key";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LAST_BOX = "last_box";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getDeviceInfo(Context context) {
        return prefs(context).getString(KEY_DEVICE_INFO, "");
    }

    public static void setDeviceInfo(Context context, String deviceInfo) {
        prefs(context).edit().putString(KEY_DEVICE_INFO, deviceInfo).apply();
    }

    public static String getBottomTabCache(Context context) {
        return prefs(context).getString(KEY_BOTTOM_TAB, "");
    }

    public static void setBottomTabCache(Context context, String tabs) {
        prefs(context).edit().putString(KEY_BOTTOM_TAB, tabs).apply();
    }

    public static void setDepthStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_DEPTH_STATUS, status).apply();
    }

    /**
     * 离开引导页时记下进入状态；启动页以它判断是否还要显示引导页
     */
    public static void saveEnterState(Context context, int state) {
        prefs(context).edit().putInt(KEY_ENTER_STATE, state).apply();
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_ENTER_STATE, 0);
    }

    /**
     * 启动图：ImageSaveTask 保存后记下路径，启动页读取
     */
    public static void saveGuideImagePath(Context context, String path) {
        prefs(context).edit().putString(KEY_SPLASH_IMAGE_PATH, path).apply();
    }

    public static String getSplashImagePath(Context context) {
        return prefs(context).getString(KEY_SPLASH_IMAGE_PATH, "");
    }

    /**
     * 启动图地址清空时，保存的路径一并清掉
     */
    public static void setSplashUrl(Context context, String path) {
        prefs(context).edit().putString(KEY_SPLASH_IMAGE_PATH, path).apply();
    }

    public static boolean isSplashEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SPLASH_SHOW, false);
    }

    public static void setSplashShow(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SPLASH_SHOW, show).apply();
    }

    /**
     * 启动图显示的秒数，启动页用作倒计时
     */
    public static String getAdTimeoutSeconds(Context context) {
        return prefs(context).getString(KEY_SPLASH_TIME_LONG, "");
    }

    public static void setSplashTimeLong(Context context, String seconds) {
        prefs(context).edit().putString(KEY_SPLASH_TIME_LONG, seconds).apply();
    }

    public static boolean isAdEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AD_FLAG, false);
    }

    public static void setAdFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_AD_FLAG, flag).apply();
    }

    public static void setAdProtogenesis(Context context, boolean protogenesis) {
        prefs(context).edit().putBoolean(KEY_AD_PROTOGENESIS, protogenesis).apply();
    }

    public static void setAdInsert(Context context, boolean insert) {
        prefs(context).edit().putBoolean(KEY_AD_INSERT, insert).apply();
    }

    public static String getPushKey(Context context) {
        return prefs(context).getString(KEY_PUSH_KEY, "");
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * 上次连上的盒子（JSON），启动时重连
     */
    public static String getLastBox(Context context) {
        return prefs(context).getString(KEY_LAST_BOX, "");
    }

    public static void setLastBox(Context context, String box) {
        prefs(context).edit().putString(KEY_LAST_BOX, box).apply();
    }

    /**
     * 登录 token 在默认的 SharedPreferences 里（推送下线、播放上报也在那里读写它）
     */
    public static String getToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
    }

    public static void saveToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token).apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("user_id", "");
    }

    public static String getClientId(Context context) {
        return prefs(context).getString("client_id", "");
    }

    public static String getRecommendTvId(Context context) {
        return prefs(context).getString("recommend_tv_id", "");
    }

    /**
     * 连过的盒子 id，以 - 分隔
     */
    public static String getCachedBoxIds(Context context) {
        return prefs(context).getString("cached_box_ids", "");
    }

    public static void saveTvMac(Context context, String mac) {
        prefs(context).edit().putString("tv_mac", mac).apply();
    }

    public static void saveRegulations(Context context, String regulations) {
        prefs(context).edit().putString("regulations", regulations).apply();
    }

    public static void markPlayListRequested(Context context) {
        prefs(context).edit().putBoolean("play_list_requested", true).apply();
    }

    public static boolean isFirstOpen(Context context) {
        return prefs(context).getBoolean("first_open", true);
    }

    public static void setFirstOpen(Context context, boolean firstOpen) {
        prefs(context).edit().putBoolean("first_open", firstOpen).apply();
    }

    public static int getScreenOrder(Context context, int defaultOrder) {
        return prefs(context).getInt("screen_order", defaultOrder);
    }

    public static void setControlMode(Context context, int mode) {
        prefs(context).edit().putInt("control_mode", mode).apply();
    }

    public static void setScreenshotId(Context context, String id) {
        prefs(context).edit().putString("screenshot_id", id).apply();
    }

    public static void setScreenshotState(Context context, int state) {
        prefs(context).edit().putInt("screenshot_state", state).apply();
    }

    public static boolean isHapticEnabled(Context context) {
        return prefs(context).getBoolean("haptic_enabled", true);
    }

    public static boolean isAutoLoad(Context context) {
        return prefs(context).getBoolean("auto_load", true);
    }

    public static boolean isRecentUsedEnabled(Context context) {
        return prefs(context).getBoolean("recent_used_enabled", true);
    }

    public static boolean isAutoSwitchEnabled() {
        return prefs(AppContext.mContext).getBoolean("auto_switch_enabled", true);
    }

    public static boolean isUpanFirst() {
        return prefs(AppContext.mContext).getBoolean("upan_first", true);
    }

    public static void setShowTvTips(boolean show) {
        prefs(AppContext.mContext).edit().putBoolean("show_tv_tips", show).apply();
    }

    public static boolean isShowTvMenu(Context context) {
        return prefs(context).getBoolean("show_tv_menu", true);
    }

    public static void setShowTvMenu(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_tv_menu", show).apply();
    }

    public static boolean shouldShowShelf(Context context) {
        return prefs(context).getBoolean("shelf_remind", true);
    }

    public static void setShelfRemind(Context context, boolean remind) {
        prefs(context).edit().putBoolean("shelf_remind", remind).apply();
    }

    public static int getLastDay(Context context) {
        return prefs(context).getInt("last_day", 0);
    }

    public static void setLastDay(Context context, int day) {
        prefs(context).edit().putInt("last_day", day).apply();
    }

    public static int getLastDayOfYear(Context context) {
        return prefs(context).getInt("last_day_of_year", 0);
    }

    public static void setLastDayOfYear(Context context, int day) {
        prefs(context).edit().putInt("last_day_of_year", day).apply();
    }

    public static long getAvailMemory(Context context) {
        return prefs(context).getLong("avail_memory", 0);
    }

    public static void saveAvailMemory(Context context, long memory) {
        prefs(context).edit().putLong("avail_memory", memory).apply();
    }

    public static long getGarbageSize(Context context) {
        return prefs(context).getLong("garbage_size", 0);
    }

    public static void saveGarbageSize(Context context, long size) {
        prefs(context).edit().putLong("garbage_size", size).apply();
    }

    public static long getLastCleanTime(Context context) {
        return prefs(context).getLong("last_clean_time", 0);
    }

    public static void saveLastCleanTime(Context context, long time) {
        prefs(context).edit().putLong("last_clean_time", time).apply();
    }

    public static int getMemoryScore(Context context) {
        return prefs(context).getInt("memory_score", 0);
    }

    public static void saveMemoryScore(Context context, int score) {
        prefs(context).edit().putInt("memory_score", score).apply();
    }

    public static long getTotalCleanSize(Context context) {
        return prefs(context).getLong("total_clean_size", 0);
    }

    public static void saveTotalCleanSize(Context context, long size) {
        prefs(context).edit().putLong("total_clean_size", size).apply();
    }

    public static String getTabOptTime(Context context) {
        return prefs(context).getString("tab_opt_time", null);
    }

    public static void setTabOptTime(Context context, String time) {
        prefs(context).edit().putString("tab_opt_time", time).apply();
    }

    public static String getTidbitsEtag(Context context, String tabId) {
        return prefs(context).getString("tidbits_etag_" + tabId, null);
    }

    /**
     * 上次打开热文页的日子（一年中的第几天）
     */
    public static int getArticleOpenDay(Context context) {
        return prefs(context).getInt("article_open_day", 0);
    }

    public static void setArticleOpenDay(Context context, int day) {
        prefs(context).edit().putInt("article_open_day", day).apply();
    }

    /**
     * 上次请求热文的日子（一年中的第几天）
     */
    public static int getArticleRequestDay(Context context) {
        return prefs(context).getInt("article_request_day", 0);
    }

    public static void setArticleRequestDay(Context context, int day) {
        prefs(context).edit().putInt("article_request_day", day).apply();
    }

    /**
     * 我的电视页各功能提示页的权重（没有存过时为默认的）
     */
    public static TvTipsEntity getTvTips(Context context) {
        TvTipsEntity entity = JsonUtils.fromJson(prefs(context).getString("tv_tips", null), TvTipsEntity.class);
        return entity != null ? entity : new TvTipsEntity();
    }

    public static void saveTvTips(Context context, TvTipsEntity entity) {
        prefs(context).edit().putString("tv_tips", JsonUtils.toJson(entity)).apply();
    }

    /**
     * 还没有存过提示页的权重时存入 entity
     */
    public static void initTvTips(Context context, TvTipsEntity entity) {
        if (!prefs(context).contains("tv_tips")) {
            saveTvTips(context, entity);
        }
    }

    /**
     * 遥控方式：0 按键，1 滑动
     */
    public static int getControlMode(Context context) {
        return prefs(context).getInt("control_mode", 0);
    }
}
