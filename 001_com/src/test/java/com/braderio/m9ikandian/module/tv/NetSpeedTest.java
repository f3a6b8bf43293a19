package com.braderio.m9ikandian.module.tv;

import android.view.View;

import com.braderio.m9ikandian.module.tv.activity.DepthNetSpeedTestActivity;
import com.braderio.m9ikandian.module.tv.activity.TvNetSpeedActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The TV's network speed as it reports it, then the deep test: the phone uploads its 3 MB file to the
 * TV's /mobile/ and the TV reports the speed it read it at; both show with their units.
 */
public class NetSpeedTest extends TvTestBase {

    @Test
    public void netSpeedAndDeepSpeedTest() throws Exception {
        connect();
        TvNetSpeedActivity speed = start(TvNetSpeedActivity.class, null);
        assertEquals("{\"status\":true,\"showToast\":false}", phoneSent(58));
        View screen = speed.getWindow().getDecorView();
        tvSends(58, "{\"speed\":512,\"status\":false}");
        waitFor(() -> "512".equals(text(screen, R.id.tv_speed_content_speed)));
        assertEquals("KB/s", text(screen, R.id.tv_speed_content_bottom));
        tvSends(58, "{\"speed\":1536,\"status\":true}");
        waitFor(() -> "1.50".equals(text(screen, R.id.tv_speed_content_speed)));
        assertEquals("mb/s", text(screen, R.id.tv_speed_content_speed_right));
        assertEquals("可以观看蓝光视频", text(screen, R.id.tv_speed_content_bottom));
        assertEquals("{\"status\":false,\"showToast\":true}", phoneSent(58));

        speed.findViewById(R.id.tv_start_deptf_test_tv_speed_test_activity).performClick();
        DepthNetSpeedTestActivity depth = (DepthNetSpeedTestActivity) startNext();
        assertEquals("{\"showToast\":0}", phoneSent(68));
        assertTrue(tvGot("/mobile/").startsWith("/mobile/"));
        long tvSpeed = 3145728L * 1000000000L / Math.max(mobileNanos, 1);
        tvSends(68, "{\"uploadSpeed\":" + tvSpeed + "}");
        View result = depth.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 15000; depth.findViewById(R.id.ll_tv_test_result_depth_ac).getVisibility() != View.VISIBLE; ) {
            assertTrue("no result", System.currentTimeMillis() < end);
            idleFor(500);
            Thread.sleep(50);
        }
        assertEquals("1.50", text(result, R.id.tv_download_speed_size));
        assertEquals("MB/S", text(result, R.id.tv_download_speed_size_unit));
        assertEquals("10", text(result, R.id.tv_network_bandwidth_size));
        long kb = tvSpeed / 1024;
        assertEquals(kb < 1024 ? kb + "" : new BigDecimal(Double.toString(kb / 1024d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(),
                text(result, R.id.tv_tv_upload_speed_size));
        // 3 MB in whole seconds: at most 3.00 MB/S
        assertEquals("MB/S", text(result, R.id.tv_depth_transmisson_unit));
        assertTrue(Double.parseDouble(text(result, R.id.tv_transmisson_speed_size)) <= 3.0);
        assertEquals("{\"showToast\":1}", phoneSent(68));
    }
}
