package com.braderio.m9ikandian.component.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubs.server.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start tests' content server (port 0, records the test writes) that m9i.server points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app;
    ContentServer server;
    String base;
    private final Deque<Intent> started = new ArrayDeque<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start(0, folder.getRoot());
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("m9i.server", base);
        record("api/advert/info", "{\"flag\": false}");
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

    /**
     * Runs the main looper until the app starts one of its activities (the system's permission screen aside);
     * activities started together come in the order they were started.
     */
    Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> latestFirst = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) latestFirst.add(0, i);
            for (Intent i : latestFirst) if (i.getComponent() != null) started.add(i);
            if (!started.isEmpty()) return started.poll();
            Thread.sleep(50);
        }
        fail("no activity started");
        return null;
    }
}
