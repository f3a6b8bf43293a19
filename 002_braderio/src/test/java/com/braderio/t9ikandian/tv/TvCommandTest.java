package com.braderio.t9ikandian.tv;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.braderio.t9ikandian.systemplugin.RemoteService;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the phone-command tests: the content server stand-in on 127.0.0.1 (t9i.server, and downloads from it
 * allowed by t9i.download), the TV server started as the app starts it, and a phone connected to it.
 */
abstract class TvCommandTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    ContentServer content;
    TvServer server;
    Phone phone;

    /** Starts the content server, then the TV (a test first registers what the TV is to find), and connects. */
    void start() throws Exception {
        content = ContentServer.start(0, folder.getRoot());
        System.setProperty("t9i.server", "http://127.0.0.1:" + content.port() + "/");
        System.setProperty("t9i.download", "http://127.0.0.1:");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new TvServer();
        phone = new Phone(server);
    }

    /** A file the content server serves at this path. */
    File serve(String path, byte[] body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        return file;
    }

    void serve(String path, String json) throws Exception {
        serve(path + ".json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The system plugin app installed, its RemoteService (the stand-in) bindable. */
    void installPlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.braderio.t9ikandian.systemplugin";
        plugin.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        ComponentName service = new ComponentName(plugin.packageName, plugin.packageName + ".RemoteService");
        shadowOf(app).setComponentNameAndServiceForBindService(service, new RemoteService().onBind(null));
        RemoteService.calls().clear();
    }

    /** Waits, running the main looper, until the plugin stand-in got this many calls. */
    void awaitPluginCalls(int count) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; RemoteService.calls().size() < count; ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("plugin calls: " + RemoteService.calls());
            TvServer.idleMain();
            Thread.sleep(25);
        }
    }

    /** The texts the TV shows in windows over the screens (tips, progress), one string per window. */
    List<String> overlays() {
        List<String> texts = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            StringBuilder text = new StringBuilder();
            collect(view, text);
            texts.add(text.toString());
        }
        return texts;
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) text.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @After
    public void stop() throws Exception {
        if (phone != null) phone.close();
        if (content != null) content.stop();
    }
}
