package com.braderio.t9ikandian.tv;

import android.media.MediaPlayer;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback tests' phone: packets with a phone version that gets position reports (167 on). */
final class Playback {
    static final int PHONE_VERSION = 200;

    static void send(Socket phone, int controlType, String json) throws Exception {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        phone.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(PHONE_VERSION).putInt(controlType)
                .putInt(16 + data.length).putInt(data.length).put(data).array());
    }

    /** The TV's next packet of the given control type (others are skipped); the main looper runs meanwhile. */
    static JSONObject receive(Socket phone, int controlType) throws Exception {
        for (JSONObject packet; ; ) {
            waitFor(() -> phone.getInputStream().available() > 0);
            packet = TvServer.read(phone);
            if (packet.getInt("_type") == controlType) {
                return packet;
            }
        }
    }

    /** Runs the main looper until the condition holds (the server works on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (long end = System.currentTimeMillis() + 10000; !met && System.currentTimeMillis() < end; met = condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", met);
    }

    /** A media player that has prepared a clip of the given length, as the video view's own player would. */
    static MediaPlayer preparedPlayer(int durationMs) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip" + durationMs), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("clip" + durationMs);
        player.prepare();
        return player;
    }
}
