package com.braderio.t9ikandian.component;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.SpeedUpActivity;
import com.braderio.t9ikandian.component.activity.TvToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speed up from the tools grid: memory used before and after, the running apps listed, the background ones stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", shadows = SpeedUpTest.StoppingActivityManager.class)
public class SpeedUpTest extends ToolsScreenTest {
    static final long MB = 1024 * 1024;

    /** The system's side: each app holds 150 MB, and a stopped app's memory becomes available again. */
    @Implements(ActivityManager.class)
    public static class StoppingActivityManager extends ShadowActivityManager {
        static final List<String> stopped = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            stopped.add(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            getMemoryInfo(info);
            info.availMem += 150 * MB;
            setMemoryInfo(info);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPrivateDirty = 150 * 1024;
            }
            return infos;
        }
    }

    static void runApp(ActivityManager am, List<ActivityManager.RunningServiceInfo> services,
                       List<ActivityManager.RunningAppProcessInfo> processes, String pkg, String label, int importance) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = pkg;
        service.pid = services.size() + 100;
        services.add(service);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, service.pid, new String[]{pkg});
        process.importance = importance;
        processes.add(process);
    }

    @Test
    public void speedUpListsAppsStopsTheBackgroundOnesAndFreesTheirMemory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2048 * MB;
        memory.availMem = 512 * MB;
        shadowOf(am).setMemoryInfo(memory);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        runApp(am, services, processes, "com.example.video", "视频", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        runApp(am, services, processes, "com.example.music", "音乐", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(am).setServices(services);
        shadowOf(am).setProcesses(processes);

        // the tools grid before: 1536 MB of 2048 used
        Activity tools = Robolectric.buildActivity(TvToolsActivity.class).setup().get();
        idle(1100);
        assertEquals("75%", fitText(tools.findViewById(R.id.nf)));
        tools.findViewById(R.id.n6).performClick();
        Intent started = shadowOf(tools).peekNextStartedActivityForResult().intent;
        final SpeedUpActivity speedUp = (SpeedUpActivity) startNext();
        RecyclerView list = speedUp.findViewById(R.id.kz);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle(100);
        assertEquals("视频", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_item_process)).getText().toString());
        assertEquals("150MB", ((TextView) list.getChildAt(0).findViewById(R.id.tv_memory_item_process)).getText().toString());
        waitFor(() -> ((TextView) speedUp.findViewById(R.id.fs)).getText().length() > 0);
        // only the app in the background is stopped
        assertEquals(Arrays.asList("com.example.video"), StoppingActivityManager.stopped);
        assertEquals("已释放150MB内存", ((TextView) speedUp.findViewById(R.id.fs)).getText().toString());
        assertEquals("电视运行更流畅了", ((TextView) speedUp.findViewById(R.id.ft)).getText().toString());
        assertEquals("加速完成", fitText(speedUp.findViewById(R.id.kx)));
        speedUp.findViewById(R.id.fv).performClick();
        assertTrue(speedUp.isFinishing());
        // and after: 150 MB less used
        shadowOf(tools).receiveResult(started, Activity.RESULT_CANCELED, null);
        idle(1100);
        assertEquals("67%", fitText(tools.findViewById(R.id.nf)));
    }
}
