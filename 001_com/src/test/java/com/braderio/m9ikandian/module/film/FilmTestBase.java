package com.braderio.m9ikandian.module.film;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.fragment.FilmHomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The film tests' content server (port 0, records the test writes; m9i.server points the app at it) with the
 * server's home tabs, and the main screen whose first tab is the film tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FilmTestBase {
    static final String[] TABS = {"推荐", "电影", "电视剧", "综艺"};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    protected ContentServer server;
    protected String base;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start(0, folder.getRoot());
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("m9i.server", base);
        ApiConstants.init(app); // as the splash screen does before the main screen
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < TABS.length; i++) {
            tabs.append(i > 0 ? "," : "").append("{\"id\":\"t").append(i).append("\",\"name\":\"").append(TABS[i])
                    .append("\",\"url\":\"").append(base).append("/h5/tab").append(i).append(".html?id=t").append(i).append("\"}");
        }
        record("api/home/tabs", "{\"list\":[" + tabs + "],\"listHide\":[{\"id\":\"t9\",\"name\":\"少儿\",\"url\":\"h5/tab9.html\"}]}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void record(String path, String body) throws Exception {
        write(path + ".json", "[{\"body\": " + body + "}]");
    }

    protected void write(String path, String text) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The main screen (film tab shown) once the film tab has its tabs.
     */
    protected ActivityController<MainActivity> startMain() throws Exception {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FilmHomePageFragment film = filmTab(main.get());
                return film != null && film.getChildFragmentManager().getFragments().size() > 0;
            }
        });
        return main;
    }

    protected static FilmHomePageFragment filmTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilmHomePageFragment) return (FilmHomePageFragment) f;
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds (background requests answer meanwhile).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * The address a screen's web page loaded last, once it loaded one starting with prefix.
     */
    protected static String loadedUrl(final View root, final String prefix) throws Exception {
        final String[] url = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebView web = webView(root);
                url[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
                return url[0] != null && url[0].startsWith(prefix);
            }
        });
        return url[0];
    }

    public static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Starts the activity of the intent as Android would and returns it.
     */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
