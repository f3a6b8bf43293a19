package com.braderio.m9ikandian.model.connect;

import android.view.View;

import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Without Wi-Fi the app says so and does not connect; with the TV gone the 12 s time-out ends the attempt. */
public class ConnectFailureTest extends ConnectTestBase {

    @Test
    public void noWifiOrNoTvIsToldAndTheTimeOutEndsTheAttempt() throws Exception {
        tvBroadcasts();
        setWifi(false);
        showList();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_wifi_connection_popup).getVisibility());
        row(0).performClick();
        assertEquals(activity.getString(R.string.please_conn_your_wifi_first), toast());
        assertFalse(BoxManager.hasCurrentBox());

        popup.release();
        setWifi(true);
        tvServer.close();
        showList();
        row(0).performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_pb_wait_search_dev).getVisibility());
        waitFor(() -> activity.getString(R.string.conn_time_out).equals(toast()), 14000);
        assertFalse(BoxManager.hasCurrentBox());
        assertEquals("连接", text(row(0), R.id.item_tv_connn_search_dev));
    }
}
