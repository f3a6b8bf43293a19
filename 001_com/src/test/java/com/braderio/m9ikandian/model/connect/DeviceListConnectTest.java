package com.braderio.m9ikandian.model.connect;

import android.view.View;

import com.braderio.m9ikandian.base.AppUrls;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The device list shows the TV heard on the LAN; picking it connects and the list shows it connected. */
public class DeviceListConnectTest extends ConnectTestBase {

    @Test
    public void tvHeardOnTheLanIsListedAndPickingItConnects() throws Exception {
        tvBroadcasts();
        showList();
        View row = row(0);
        assertEquals("客厅电视", text(row, R.id.item_tv_name_search_dev));
        assertEquals("127.0.0.1", text(row, R.id.item_tv_ip_search_dev));
        assertEquals("连接", text(row, R.id.item_tv_connn_search_dev));

        row.performClick();
        assertEquals("http://127.0.0.1:36377", AppUrls.baseTvUrl);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_pb_wait_search_dev).getVisibility());
        assertEquals(100, phoneSent()[0]);
        tvSends(100, LOGIN);
        waitFor(() -> "已连接".equals(text(row(0), R.id.item_tv_connn_search_dev)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_tv_can_change_name_search_dev).getVisibility());
    }
}
