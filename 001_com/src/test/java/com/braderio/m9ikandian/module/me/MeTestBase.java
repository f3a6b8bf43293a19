package com.braderio.m9ikandian.module.me;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.FilmTestBase;
import com.braderio.m9ikandian.module.film.discovery.DiscoveryTestBase;
import com.zsdgan.fjpsghish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab's tests: a content server on port 0 with the records a test writes, m9i.server pointing the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeTestBase.RecordingWebView.class)
public abstract class MeTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    protected ContentServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start(0, folder.getRoot());
        System.setProperty("m9i.server", "http://127.0.0.1:" + server.port());
        ApiConstants.init(app);
        RecordingWebView.urls.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void record(String path, String body) throws Exception {
        File f = new File(folder.getRoot(), path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("[{\"body\": " + body + "}]").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (answers from the server come through it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        FilmTestBase.waitFor(condition);
    }

    protected static WebView webView(View view) {
        return FilmTestBase.webView(view);
    }

    /** Starts the main screen and opens the me tab; its page's bridge. */
    protected MeJsBridge openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MeJsBridge) shadowOf(webView(main.findViewById(R.id.fl_content_main))).getJavascriptInterface("jsBridge");
    }

    /** The view showing the text, under root. */
    protected static View withText(View root, String text) {
        return DiscoveryTestBase.withText(root, text);
    }

    /** The last address or script given to any WebView that starts with prefix. */
    protected static String lastLoaded(String prefix) {
        for (int i = RecordingWebView.urls.size() - 1; i >= 0; i--) {
            if (RecordingWebView.urls.get(i).startsWith(prefix)) return RecordingWebView.urls.get(i);
        }
        return null;
    }

    /** Keeps every address and script that WebViews load, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }
}
