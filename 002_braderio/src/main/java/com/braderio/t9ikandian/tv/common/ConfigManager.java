package com.braderio.t9ikandian.tv.common;

import android.content.Context;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

/**
 * 电视模块的配置：启动时读取保存的遥控模式，连接时发给手机
 */
public class ConfigManager {
    private static ConfigManager instance;
    private Context context;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void load() {
        TvAppInfo.setCtrlType(AppConfig.controlMode);
    }
}
