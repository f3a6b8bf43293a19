package com.braderio.m9ikandian.base.db;

import android.content.Context;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.common.JsonUtils;

/**
 * 连接的盒子的本地记录（启动时按它重连），改名后更新
 */
public class BoxDatabase {
    private final Context context;

    private BoxDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BoxDatabase getInstance(Context context) {
        return new BoxDatabase(context);
    }

    public void updateBox(DevInfo box) {
        AppPrefs.setLastBox(context, JsonUtils.toJson(box));
    }
}
