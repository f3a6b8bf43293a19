package com.braderio.t9ikandian.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the TV tools' tests, as TvScreenTest: a content server stand-in on 127.0.0.1 answers from the records
 * each test writes; t9i.server points the app's requests at it.
 */
public abstract class ToolsScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        // a TV has a remote, not a touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        server = ContentServer.start(0, folder.getRoot());
        System.setProperty("t9i.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("t9i.server");
    }

    /** Writes the one record answering path P. */
    protected void record(String path, String body) throws Exception {
        write(path + ".json", ("[{\"body\": " + body + "}]").getBytes(StandardCharsets.UTF_8));
    }

    protected File write(String path, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), bytes).toFile();
    }

    /** What the app posted to the server so far (one JSON line a request). */
    protected String posted() throws Exception {
        File file = new File(folder.getRoot(), "_posted.jsonl");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Runs the main looper until the condition holds (servers and scans answer on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (long end = System.currentTimeMillis() + 30000; !met && System.currentTimeMillis() < end; met = condition.call()) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", met);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the current one started, created, started and resumed. */
    protected static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** The text a FitTextView draws. */
    protected static String fitText(View view) throws Exception {
        Field text = view.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(view);
    }
}
