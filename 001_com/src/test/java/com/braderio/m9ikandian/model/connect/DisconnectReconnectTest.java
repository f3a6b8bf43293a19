package com.braderio.m9ikandian.model.connect;

import android.support.v4.app.DialogFragment;

import com.braderio.m9ikandian.base.AppConfig;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Tap the connected box, disconnect; pick it again, connected again. */
public class DisconnectReconnectTest extends ConnectTestBase {

    @Test
    public void disconnectFromTheConnectedBoxAndConnectAgain() throws Exception {
        tvBroadcasts();
        showList();
        pickAndLogIn();

        row(0).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        dialog.getView().findViewById(R.id.tv_right_com_dialog).performClick();
        phoneClosed();
        assertFalse(AppConfig.isConnected);
        assertEquals("连接", text(row(0), R.id.item_tv_connn_search_dev));

        pickAndLogIn();
        waitFor(() -> "已连接".equals(text(row(0), R.id.item_tv_connn_search_dev)));
    }
}
