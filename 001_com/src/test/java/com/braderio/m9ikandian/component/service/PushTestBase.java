package com.braderio.m9ikandian.component.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.activity.SplashActivity;
import com.igexin.sdk.PushManager;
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
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app with its content server (port 0, m9i.server), started as a user does, and the push service
 * handing it messages through the push SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app;
    ContentServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start(0, folder.getRoot());
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("m9i.server", base);
        record("api/advert/info", "{\"flag\": false}");
        AppPrefs.saveEnterState(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void record(String path, String body) throws Exception {
        File f = new File(folder.getRoot(), path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("[{\"body\": " + body + "}]").getBytes(StandardCharsets.UTF_8));
    }

    /** The app's start: the splash (which starts the push SDK), skipped, then the main screen in front. */
    MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.rl_count_down).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The push service hands the app a message. */
    void push(String json) {
        PushManager.deliver(app, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's notifications, once it has posted n of them. */
    List<Notification> notified(final int n) throws Exception {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() >= n);
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps the notification: the activity it starts. */
    Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first n activities the app starts from now, in the order it started them. */
    List<Intent> started(int n) throws Exception {
        final List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            List<Intent> latestFirst = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) latestFirst.add(0, i);
            started.addAll(latestFirst);
            return started.size() >= n;
        });
        return started;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
