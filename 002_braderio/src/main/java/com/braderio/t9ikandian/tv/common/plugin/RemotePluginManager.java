package com.braderio.t9ikandian.tv.common.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.ControlTvPacket;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;
import java.util.Map;

/**
 * 遥控插件（com.braderio.t9ikandian.systemplugin）：装有插件时绑定它的服务，切换为插件控制模式并告知手机
 */
public class RemotePluginManager {
    public static final String PLUGIN_PACKAGE = "com.braderio.t9ikandian.systemplugin";
    private static RemotePluginManager instance;
    private final Context context;
    private IBinder remote;

    private RemotePluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RemotePluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemotePluginManager(context);
        }
        return instance;
    }

    public void checkPluginAndBind(Context context) {
        if (remote != null || AppUtils.getPackageInfo(context, PLUGIN_PACKAGE) == null) {
            return;
        }
        Intent service = new Intent();
        service.setComponent(new ComponentName(PLUGIN_PACKAGE, PLUGIN_PACKAGE + ".RemoteService"));
        this.context.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                remote = binder;
                broadcastCtrlType(1);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                remote = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * 插件控制模式下安装下载的应用
     */
    public void installApp(String filePath) {
        AppUtils.installApk(context, new File(filePath));
    }

    /**
     * 保存控制模式并发给所有手机（42）
     */
    public static void broadcastCtrlType(int ctrlType) {
        AppConfig.setControlMode(ctrlType);
        TvAppInfo.setCtrlType(ctrlType);
        ControlTvPacket packet = new ControlTvPacket();
        packet.setCtrlType(ctrlType);
        for (Map.Entry<String, ClientSocketHandler> client : ClientManager.getInstance().getClients().entrySet()) {
            client.getValue().sendResponse("", 1, 42, packet);
        }
    }
}
