package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.t9ikandian.module.upnp.R;
import com.braderio.t9ikandian.module.upnp.VideoPlayActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone pushes a short-video list: the TV plays each from its play source, tells the phone
 * what plays (89), its status (91) and its position (UDP 33218), shows the next-play tip and moves on, then asks
 * for more (87); the phone pauses, plays, seeks and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

    void write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("t9i.server");
    }

    @Test
    public void pushedListPlaysAndMovesOn() throws Exception {
        server = ContentServer.start(0, folder.getRoot());
        String media = "http://127.0.0.1:" + server.port() + "/media/";
        System.setProperty("t9i.server", "http://127.0.0.1:" + server.port() + "/");
        write("jitvui/action/shortvideo/info.action.json", "[{\"params\":{\"id\":\"v1\"},\"body\":{\"videoInfo\":{\"id\":\"v1\",\"title\":\"第一个\",\"shortVideoLinks\":\"l1\",\"source\":\"s\"}}},"
                + "{\"params\":{\"id\":\"v2\"},\"body\":{\"videoInfo\":{\"id\":\"v2\",\"title\":\"第二个\",\"shortVideoLinks\":\"l2\",\"source\":\"s\"}}}]");
        write("jitvui/action/shortvideo/playsource.action.json", "[{\"params\":{\"links\":\"l1\"},\"body\":{\"playLinks\":\"" + media + "a.mp4\"}},"
                + "{\"params\":{\"links\":\"l2\"},\"body\":{\"playLinks\":\"" + media + "b.mp4\"}}]");
        TvServer tv = new TvServer();
        try (Socket phone = tv.connect(); DatagramSocket udp = new DatagramSocket(33218, InetAddress.getByName("127.0.0.1"))) {
            udp.setSoTimeout(10000);
            Playback.send(phone, 86, "{\"list\":[\"v1\",\"v2\"],\"position\":0,\"classification\":\"3\"}");
            final Intent[] start = new Intent[1];
            Playback.waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, start[0]).setup().get();
            VideoView video = player.findViewById(R.id.vv_video_play_ac);
            ShadowVideoView shadow = shadowOf(video);
            Playback.waitFor(() -> (media + "a.mp4").equals(shadow.getVideoPath()));
            assertEquals("第一个", ((TextView) player.findViewById(R.id.tv_name_media_controller)).getText().toString());

            // the video view's player is ready and starts: the phone learns what plays
            shadow.setDuration(120000);
            shadow.getOnPreparedListener().onPrepared(Playback.preparedPlayer(120000));
            video.start();
            assertEquals("第一个", Playback.receive(phone, 89).getString("title"));

            // 114.5 s of 120 s: the position goes out in seconds and the next-play tip shows
            video.seekTo(114500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            DatagramPacket position = new DatagramPacket(new byte[16], 16);
            udp.receive(position);
            assertEquals("114", new String(position.getData(), 0, position.getLength(), StandardCharsets.UTF_8));
            assertEquals(View.VISIBLE, player.findViewById(R.id.ll_next_play_tip).getVisibility());

            // pause and play from the phone, each answered with the status
            Playback.send(phone, 90, "{\"action\":1}");
            Playback.waitFor(() -> shadow.getCurrentVideoState() == ShadowVideoView.PAUSE);
            assertEquals(2, Playback.receive(phone, 91).getInt("status"));
            Playback.send(phone, 90, "{\"action\":0}");
            Playback.waitFor(() -> shadow.getCurrentVideoState() == ShadowVideoView.START);
            assertEquals(1, Playback.receive(phone, 91).getInt("status"));

            // the phone's seek bar is in seconds
            Playback.send(phone, 90, "{\"action\":2,\"progressTime\":30}");
            Playback.waitFor(() -> video.getCurrentPosition() == 30000);

            // the end moves to the next video, and the end of the list asks the phone for more
            shadow.getOnCompletionListener().onCompletion(Playback.preparedPlayer(120000));
            Playback.waitFor(() -> (media + "b.mp4").equals(shadow.getVideoPath()));
            shadow.getOnCompletionListener().onCompletion(Playback.preparedPlayer(120000));
            Playback.receive(phone, 87);
            // back to the first; before the first there is none
            Playback.send(phone, 90, "{\"action\":4}");
            Playback.waitFor(() -> (media + "a.mp4").equals(shadow.getVideoPath()));
            Playback.send(phone, 90, "{\"action\":4}");
            assertEquals(3, Playback.receive(phone, 91).getInt("status"));
        }
    }
}
