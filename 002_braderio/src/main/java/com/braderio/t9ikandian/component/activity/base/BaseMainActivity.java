package com.braderio.t9ikandian.component.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.t9ikandian.base.BaseApp;

/**
 * Base of the main screen: sets the layout, hands over the intent, lets the screen find its views,
 * then start its work; it follows the network and USB storage and tells the screen when they change.
 */
public abstract class BaseMainActivity extends AppCompatActivity {
    protected Bundle savedState;
    /** True once initViews has run, so status updates may touch the views. */
    protected boolean isViewCreated;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                updateNetworkStatus();
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                updateUsbStatus(true);
            } else {
                updateUsbStatus(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        setContentView(getLayoutId());
        BaseApp.setCurrentActivity(this);
        handleIntent(getIntent());
        initViews();
        isViewCreated = true;
        View extra = getExtraView();
        if (extra != null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(extra);
        }
        updateNetworkStatus();
        registerReceiver(statusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter usbFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        usbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        usbFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        usbFilter.addDataScheme("file");
        registerReceiver(statusReceiver, usbFilter);
        writeStorageTestFile();
    }

    protected abstract int getLayoutId();

    protected abstract void handleIntent(Intent intent);

    protected abstract void initViews();

    /** Starts the screen's work once the views exist. */
    protected abstract void writeStorageTestFile();

    protected abstract void updateUsbStatus(boolean isInsert);

    protected abstract void updateNetworkStatus();

    protected abstract View getExtraView();

    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        if (BaseApp.getCurrentActivity() == this) {
            BaseApp.clearCurrentActivity();
        }
        super.onDestroy();
    }
}
