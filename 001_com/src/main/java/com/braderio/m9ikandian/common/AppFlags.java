package com.braderio.m9ikandian.common;

/**
 * 应用的功能开关
 */
public class AppFlags {
    /**
     * 关掉首页的“正在观看/继续观看”
     */
    public static boolean playingDisabled;
    /**
     * 投屏音乐时为 false
     */
    public static boolean screenOn = true;

    /**
     * 按扩展名判断媒体类型（投屏、传文件的媒体库扫描）
     */
    public static boolean isVideoFile(String path) {
        return hasExtension(path, "mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "ts");
    }

    public static boolean isImageFile(String path) {
        return hasExtension(path, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isAudioFile(String path) {
        return hasExtension(path, "mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "ape");
    }

    private static boolean hasExtension(String path, String... extensions) {
        String lower = path == null ? "" : path.toLowerCase(java.util.Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
