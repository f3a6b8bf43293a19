package com.braderio.t9ikandian.tv;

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
        TvAppInfo.init(this);
        ModuleInitializer.init(this);
        ConfigManager.getInstance(this).load();
        ServiceHelper.startBackgroundTasks();
        // Runs on every creation of this activity, including recreation; startService on a running
        // service creates no second instance but calls its onStartCommand again.
        startService(new Intent(this, ServerService.class));
        startService(new Intent(this, DownloadManagerService.class));
    }
}
