package com.braderio.t9ikandian.component;

import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.NetSpeedActivity;
import com.braderio.t9ikandian.tv.common.NetSpeedTester;
import com.braderio.t9ikandian.tv.common.TrashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

/** The tools' rules: trash size formats, the measured speed and how a speed is shown and judged. */
@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest extends ToolsScreenTest {

    @Test
    public void sizeFormats() {
        TrashUtils trash = TrashUtils.getInstance();
        assertEquals("0.0KB", trash.formatSize(0));
        assertEquals("1023.9KB", trash.formatSize(1024 * 1024 - 100));
        assertEquals("1.0MB", trash.formatSize(1024 * 1024));
        assertEquals("12.5MB", trash.formatSize(12 * 1024 * 1024 + 512 * 1024));
        assertEquals("1.5GB", trash.formatSize(1536L * 1024 * 1024));
    }

    @Test
    public void measuredSpeedIsTheKilobytesReceivedPerSecond() {
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024);
        // the first sample only sets the start
        assertEquals(-1, NetSpeedTester.measureSpeed(1000));
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024 + 500 * 1024);
        assertEquals(250, NetSpeedTester.measureSpeed(2000));
    }

    static String shown(NetSpeedActivity activity, int speed) throws Exception {
        Method showSpeed = NetSpeedActivity.class.getDeclaredMethod("showSpeed", int.class);
        showSpeed.setAccessible(true);
        showSpeed.invoke(activity, speed);
        return ((TextView) activity.findViewById(R.id.fs)).getText() + ((TextView) activity.findViewById(R.id.il)).getText().toString()
                + " " + fitText(activity.findViewById(R.id.in));
    }

    @Test
    public void speedResultUnitsAndVerdicts() throws Exception {
        NetSpeedActivity activity = Robolectric.buildActivity(NetSpeedActivity.class).setup().get();
        assertEquals("0KB 网速比蜗牛还要慢", shown(activity, 0));
        assertEquals("249KB 可以观看标清视频", shown(activity, 249));
        assertEquals("250KB 可以观看高清视频", shown(activity, 250));
        assertEquals("1023KB 可以观看蓝光视频", shown(activity, 1023));
        assertEquals("1.00MB 可以观看蓝光视频", shown(activity, 1024));
        assertEquals("1.95MB 可以观看蓝光视频", shown(activity, 2000));
    }
}
