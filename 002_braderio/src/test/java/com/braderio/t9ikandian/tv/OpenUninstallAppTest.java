package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.systemplugin.RemoteService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone opens an app on the TV, uninstalls one and then several (through the system plugin). */
@RunWith(RobolectricTestRunner.class)
public class OpenUninstallAppTest extends TvCommandTest {

    @Test
    public void opensAndUninstallsApps() throws Exception {
        TvServer.installApp("com.example.a", "AppA", 1);
        TvServer.installApp("com.example.b", "AppB", 1);
        TvServer.installApp("com.example.c", "AppC", 1);
        installPlugin();
        start();

        phone.send(26, "{\"packageName\":\"com.example.a\",\"appName\":\"AppA\"}");
        JSONObject opened = phone.next(26);
        assertEquals(1, opened.getInt("resultCode"));
        assertEquals("AppA", opened.getString("appName"));
        assertEquals("com.example.a", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        phone.send(27, "{\"packageName\":\"com.example.b\",\"appName\":\"AppB\"}");
        awaitPluginCalls(1);
        assertEquals("uninstall com.example.b", RemoteService.calls().get(0));
        assertEquals("com.example.b", removed(phone, "com.example.b").getString("packageName"));

        phone.send(28, "{\"datas\":[{\"packageName\":\"com.example.a\"},{\"packageName\":\"com.example.c\"}]}");
        awaitPluginCalls(3);
        assertEquals(Arrays.asList("uninstall com.example.a", "uninstall com.example.c"), RemoteService.calls().subList(1, 3));
        assertEquals("AppA", removed(phone, "com.example.a").getString("appName"));
        assertEquals("AppC", removed(phone, "com.example.c").getString("appName"));
    }

    /** Android removes the package as the plugin asked; the phone is told (27). */
    private JSONObject removed(Phone phone, String packageName) throws Exception {
        shadowOf(app.getPackageManager()).deletePackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        return phone.next(27);
    }
}
