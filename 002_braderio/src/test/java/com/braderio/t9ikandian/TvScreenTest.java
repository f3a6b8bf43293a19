package com.braderio.t9ikandian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.braderio.t9ikandian.component.activity.SplashActivity;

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
 * The TV screens' tests: a content server stand-in on 127.0.0.1 answers from records each test writes;
 * the app's base URLs point at it through t9i.server.
 */
abstract class TvScreenTest {
    static final String API = "jitvui/action/";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

    @Before
    public void startServer() throws Exception {
        // a TV has a remote, not a touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        server = ContentServer.start(0, folder.getRoot());
        System.setProperty("t9i.server", "http://127.0.0.1:" + server.port() + "/");
        record(API + "device/getDeviceId.action", "{\"deviceId\": \"tv-1\"}");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("t9i.server");
    }

    /** Writes the one record answering path P. */
    void record(String path, String body) throws Exception {
        write(path + ".json", "[{\"body\": " + body + "}]");
    }

    void write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of the given size at path P of the server. */
    String image(String path, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return url(path);
    }

    /** Starts the app from its launcher screen to the main screen. */
    static MainFilmTabActivity startMainScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        startNext();
        idle(2000);
        return (MainFilmTabActivity) startNext();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (long end = System.currentTimeMillis() + 30000; !met && System.currentTimeMillis() < end; met = condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", met);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the current one started, created, started and resumed. */
    static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A remote-control key as Android delivers it: first to the focused views' key handling, then,
     * when nothing took it, the arrow moves focus on (the window's focus navigation).
     */
    static void pressKey(Activity activity, int keyCode, int direction) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!handled && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** True once the view shows an image that Glide loaded, not a placeholder from the app's resources. */
    static boolean loadedFromServer(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return drawable instanceof GlideDrawable;
    }

    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
