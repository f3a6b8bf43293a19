package com.braderio.m9ikandian.model.connect.device;

import android.content.Context;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;

/**
 * 重连上次连接的盒子
 */
public class BoxConnector {

    public void connect(Context context) {
        String lastBox = AppPrefs.getLastBox(context);
        if (TextUtils.isEmpty(lastBox)) {
            return;
        }
        if (!BoxManager.hasCurrentBox()) {
            BoxManager.currentBox = JsonUtils.fromJson(lastBox, DevInfo.class);
        }
        ConnectManager.getInstance(context).connect();
    }
}
