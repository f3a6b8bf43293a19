package com.braderio.t9ikandian.b;

import android.content.Context;

import com.braderio.t9ikandian.c.b.b.InteractionOperation;
import com.braderio.t9ikandian.core.callback.TvServiceCallback;
import com.braderio.t9ikandian.core.player.remote.PlayerManager;
import com.braderio.t9ikandian.core.remote.RemoteApi;
import com.braderio.t9ikandian.tv.module.ITvServiceResponse;

/**
 * 电视模块的初始化入口（由 ModuleTvMainActivity 的初始化流程调用）: registers the TV service's
 * callback with the facades the screens and players call.
 */
public class ModuleInitializer {

    public static void init(Context context) {
        TvServiceCallback callback = new ITvServiceResponse();
        PlayerManager.getInstance().setCallback(callback);
        RemoteApi.Client.getInstance().setCallback(callback);
        InteractionOperation.getInstance().setCallback(callback);
    }
}
