package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.os.Looper;

import com.braderio.t9ikandian.module.upnp.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/** The pushed-media tests' phone side: the phone's media on a content server, pushed by UpnpPathReq (47). */
@RunWith(RobolectricTestRunner.class)
public abstract class UpnpPush {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer media;

    @Before
    public void startMediaServer() throws Exception {
        new File(folder.getRoot(), "media").mkdirs();
        Files.write(new File(folder.getRoot(), "media/film.mp4").toPath(), new byte[1024]);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "media/photo.png"));
        media = ContentServer.start(0, folder.getRoot());
    }

    @After
    public void stopMediaServer() {
        media.stop();
    }

    /** The phone pushes the URL; the TV opens its player as Android would start it. */
    PlayActivity push(Socket phone, String path) throws Exception {
        Playback.send(phone, 47, "{\"upnpPath\":\"http://127.0.0.1:" + media.port() + "/media/" + path + "\"}");
        final Intent[] start = new Intent[1];
        Playback.waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PlayActivity.class, start[0]).setup().get();
    }

    /** Reads the TV's position reports (one a second) until it reports the given position. */
    static void reported(Socket phone, String position) throws Exception {
        for (String last = null; !position.equals(last); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            last = Playback.receive(phone, 50).getString("position");
        }
    }
}
