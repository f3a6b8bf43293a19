package com.braderio.t9ikandian.tv;

import android.util.Log;

/**
 * 电视服务的日志输出
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 数据包收发的详细内容
     */
    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
