package com.braderio.t9ikandian.module.film;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.component.activity.SplashActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * The film screens' tests, as the TV start's: a content server stand-in on 127.0.0.1 answers from
 * records each test writes, t9i.server points the app at it; keys go in as a remote's.
 */
abstract class FilmScreenTest {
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

    void record(String path, String body) throws Exception {
        write(path + ".json", "[{\"body\": " + body + "}]");
    }

    void write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String image(String path) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return url(path);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }

    /** The parameters of the app's last post to path P, or null. */
    JsonObject postedTo(String path) throws Exception {
        File file = new File(folder.getRoot(), ContentServer.POSTED_FILE);
        JsonObject params = null;
        for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
            JsonObject post = JsonParser.parseString(line).getAsJsonObject();
            if (post.get("path").getAsString().equals("/" + path)) {
                params = post.getAsJsonObject("params");
            }
        }
        return params;
    }

    /** The main screen from the launcher, with the given tab-list answer; focus on its tab number n. */
    static MainFilmTabActivity mainScreenAtTab(int n) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        startNext();
        idle(2000);
        MainFilmTabActivity main = (MainFilmTabActivity) startNext();
        ViewGroup tabs = main.findViewById(R.id.i7);
        waitFor(() -> tabs.getChildCount() > n && main.getWindow().getDecorView().findFocus() != null);
        for (int i = 0; i < n; i++) {
            pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            idle(400);
        }
        return main;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (long end = System.currentTimeMillis() + 30000; !met && System.currentTimeMillis() < end; met = condition.call()) {
            idle(100);
            Thread.sleep(100);
        }
        assertTrue("condition not met in time", met);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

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

    static void pressKey(Activity activity, int keyCode, int direction) throws Exception {
        pressKey(activity.getWindow(), keyCode, direction);
    }

    /**
     * A remote-control key as Android delivers it to a window (an activity's or a dialog's): first
     * to the focused views, then, when nothing took it, the arrow moves focus on. Presses come 300 ms
     * apart, as the lists' key throttles want.
     */
    static void pressKey(Window window, int keyCode, int direction) throws Exception {
        Thread.sleep(310);
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && focused != null && direction != 0) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(400);
    }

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
        if (view != null) {
            collect(view, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
