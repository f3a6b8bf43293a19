/*
 * Shows a titled settings screen whose body is a SetFragment, and pops up an update dialog when an
 * "action_update" broadcast arrives. The receiver is registered in onStart and unregistered in
 * onStop, so dialogs appear only while the screen is visible.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.component.fragment.SetFragment;
import com.braderio.t9ikandian.tv.component.dialog.UpdateDialog;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;

public class SetActivity extends BaseTitleActivity {
    private UpdateDialog updateDialog;
    private UpdateReceiver updateReceiver;

    @Override
    protected int getContentLayoutId() {
        return R.layout.b_;
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected void initData() {
        // Adds the fragment to the shared content container R.id.ke.
        getSupportFragmentManager().beginTransaction().add(R.id.ke, new SetFragment()).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One receiver instance is reused across start/stop cycles; it is created only on the
        // first onStart.
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update");
        // From API 33 a dynamic receiver must declare its export mode. RECEIVER_NOT_EXPORTED keeps
        // it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, intentFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_update".equals(action)) {
                // The payload is read from the Serializable extra "EXTRA_MUST_UPDATE".
                UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("EXTRA_MUST_UPDATE");
                // The dialog is built once, from the first broadcast's UpdateInfo. Later
                // broadcasts reuse that same instance.
                if (updateDialog == null) {
                    updateDialog = UpdateDialog.newInstance(updateInfo);
                }
                // Skipping show while the dialog is already added stops a second broadcast from
                // stacking a duplicate.
                if (!updateDialog.isAdded()) {
                    updateDialog.show(getSupportFragmentManager(), "");
                }
            }
        }
    }
}
