package com.braderio.t9ikandian.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.component.activity.SplashActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.server.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the home, settings and feedback screens' tests, as TvScreenTest: a content server stand-in on
 * 127.0.0.1 answers from the records each test writes; t9i.server points the app's requests at it.
 */
abstract class HomeScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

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
    void record(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[{\"body\": " + body + "}]").getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG at path P of the server; its URL. */
    String image(String path) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (long end = System.currentTimeMillis() + 30000; !met && System.currentTimeMillis() < end; met = condition.call()) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", met);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its launcher screen to the main screen, whose home tab is the first. */
    MainFilmTabActivity startMainScreen() throws Exception {
        record("jitvui/action/device/getDeviceId.action", "{\"deviceId\": \"tv-1\"}");
        record("jitvui/action/film/tab/list.action", "{\"title\": [], \"shortVideo\": \"0\", \"splendidAlbum\": \"0\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        startNext();
        idle(2000);
        return (MainFilmTabActivity) startNext();
    }

    /** The activity the app started last, created, started and resumed. */
    static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of the TextViews under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
