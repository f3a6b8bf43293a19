package com.braderio.t9ikandian.component;

import android.app.Service;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.LaunchApp;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.FlowActivity;
import com.braderio.t9ikandian.component.activity.NetSpeedActivity;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Network speed: a speed from a download off 127.0.0.1; the per-app traffic list, live and over 7 days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", shadows = NetSpeedAndTrafficTest.AppTraffic.class)
public class NetSpeedAndTrafficTest extends ToolsScreenTest {
    static final String TEST_FILE = "jitvfileserver/action/img/eXdfZGF0YS8yMDE3MDgwMy9fMTUwMTczMjA2MjEwOHwrfDQ1NzU1Mg==";

    /** The system's side: the bytes each app (by uid) has received. */
    @Implements(TrafficStats.class)
    public static class AppTraffic extends ShadowTrafficStats {
        static final Map<Integer, Long> received = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received.containsKey(uid) ? received.get(uid) : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return received.containsKey(uid) ? 0 : -1;
        }
    }

    @Test
    public void speedOfTheTestFileDownload() throws Exception {
        write(TEST_FILE, new byte[8 * 1024 * 1024]);
        final NetSpeedActivity speed = Robolectric.buildActivity(NetSpeedActivity.class).setup().get();
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        waitFor(() -> {
            LaunchApp.startServices(RuntimeEnvironment.getApplication(), services);
            return "检测完成".equals(fitText(speed.findViewById(R.id.ip)));
        });
        String value = ((TextView) speed.findViewById(R.id.fs)).getText().toString();
        String unit = ((TextView) speed.findViewById(R.id.il)).getText().toString();
        assertTrue(value + unit, unit.equals("MB") ? value.matches("\\d+\\.\\d\\d") : value.matches("\\d+") && unit.equals("KB"));
        assertTrue(fitText(speed.findViewById(R.id.in)).startsWith("可以观看"));
        assertEquals(View.VISIBLE, speed.findViewById(R.id.iq).getVisibility());
    }

    static int installApp(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return uid;
    }

    @Test
    public void perAppTrafficLiveAndOverSevenDays() throws Exception {
        AppTraffic.received.put(installApp("com.example.video", "视频", 10001), 1000L);
        AppTraffic.received.put(installApp("com.example.music", "音乐", 10002), 5000L);
        AppDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession().getDatabase().execSQL(
                "INSERT INTO APP_TRAFFIC (PACKAGE_NAME, APP_NAME, TOTAL, TIME) VALUES (?, ?, ?, ?)",
                new Object[]{"com.example.video", "视频", 20000, System.currentTimeMillis() - 24 * 3600 * 1000L});
        final FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
        idle(100);
        // the live rates: what each app received in the first second
        AppTraffic.received.put(10001, 1000L + 3072);
        idle(1000);
        RecyclerView live = flow.findViewById(R.id.o1);
        assertEquals(2, live.getAdapter().getItemCount());
        idle(100);
        assertEquals("视频", ((TextView) live.getChildAt(0).findViewById(R.id.tk)).getText().toString());
        assertEquals(Formatter.formatFileSize(flow, 3072) + "/S", ((TextView) live.getChildAt(0).findViewById(R.id.tl)).getText().toString());

        // the 7 days' tab: stored and live traffic, the largest first
        flow.findViewById(R.id.fi).performClick();
        idle(100);
        List<Fragment> tabs = flow.getSupportFragmentManager().getFragments();
        View week = tabs.get(tabs.size() - 1).getView();
        assertEquals("7天消耗总流量", ((TextView) week.findViewById(R.id.o3)).getText().toString());
        RecyclerView apps = week.findViewById(R.id.o5);
        assertEquals("视频", ((TextView) apps.getChildAt(0).findViewById(R.id.tk)).getText().toString());
        assertEquals(Formatter.formatFileSize(flow, 20000 + 4072), ((TextView) apps.getChildAt(0).findViewById(R.id.tl)).getText().toString());
        assertEquals("音乐", ((TextView) apps.getChildAt(1).findViewById(R.id.tk)).getText().toString());
    }
}
