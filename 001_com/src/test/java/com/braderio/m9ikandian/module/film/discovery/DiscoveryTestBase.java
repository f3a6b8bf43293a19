package com.braderio.m9ikandian.module.film.discovery;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.FilmTestBase;
import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;
import com.zsdgan.fjpsghish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The discovery tab's tests: a content server on port 0 with the records a test writes, m9i.server pointing the
 * app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiscoveryTestBase {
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
        ApiConstants.init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes a file of the server's data folder; P.json holds the records answering path P. */
    protected File write(String path, String text) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    protected String posted() throws Exception {
        File f = new File(folder.getRoot(), ContentServer.POSTED_FILE);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Runs the main looper until the condition holds (answers from the server come through it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        FilmTestBase.waitFor(condition);
    }

    /** Starts the main screen and opens the discovery tab. */
    protected FindFragment openFindTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content_main);
    }

    protected static Fragment child(Fragment parent, int index) {
        return parent.getChildFragmentManager().getFragments().get(index);
    }

    /** The view showing the text, under root. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
