/*
 * Sets up the TV module when this screen opens: it shows the layout, then runs a shared static
 * init that prepares app info, module setup and configuration before starting background tasks and
 * two services.
 */
package com.braderio.t9ikandian.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braderio.t9ikandian.b.ModuleInitializer;
import com.braderio.t9ikandian.tv.common.ConfigManager;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.component.service.ServiceHelper;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

public class ModuleTvMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_tv_main);
        // init is static so it can also run without this screen; here the activity itself is the
        // Context passed to every step.
        init(this);
    }

    /**
     * 电视模块的初始化，应用启动时（TvDangbeiServiceApp）也调用
     */
    public static void init(Context context) {
        TvAppInfo.init(context);
        ModuleInitializer.init(context);
        ConfigManager.getInstance(context).load();
        ServiceHelper.startBackgroundTasks();
        // Runs on every call, including recreation of this activity; startService on a running
        // service creates no second instance but calls its onStartCommand again.
        context.startService(new Intent(context, ServerService.class));
        // Both startService calls return at once, since startService only asks the system to start
        // the service.
        context.startService(new Intent(context, DownloadManagerService.class));
    }
}
