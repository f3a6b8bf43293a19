package com.braderio.t9ikandian.tv.common.record;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 通过遥控插件安装过的应用记录
 */
public class InstallRecordManager {
    private static InstallRecordManager instance;
    private final SharedPreferences prefs;

    private InstallRecordManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("install_record", Context.MODE_PRIVATE);
    }

    public static synchronized InstallRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new InstallRecordManager(context);
        }
        return instance;
    }

    public void addRecord(String appName) {
        Set<String> records = new HashSet<>(prefs.getStringSet("records", new HashSet<String>()));
        records.add(appName);
        prefs.edit().putStringSet("records", records).apply();
    }
}
