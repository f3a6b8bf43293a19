package com.braderio.m9ikandian.common.util;

import java.util.Locale;

/**
 * 文件大小的显示（B、KB、MB、GB）
 */
public class FileSizeFormatter {

    public static String format(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    public static String formatSize(long size) {
        return format(size);
    }

    /**
     * 数字字符串的大小；不是数字时为空串
     */
    public static String formatSize(String size) {
        try {
            return format(Double.parseDouble(size));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 从 time（毫秒）到现在的整天数
     */
    public static long getDaysSince(long time) {
        return (System.currentTimeMillis() - time) / (24 * 60 * 60 * 1000L);
    }
}
