package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braderio.t9ikandian.module.upnp.PlayActivity;
import com.braderio.t9ikandian.module.upnp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.Socket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone pushes its songs one after another: the TV plays each, also when its player screen was left. */
public class UpnpMusicPushTest extends UpnpPush {

    /** The phone pushes the song; the TV's start of its player, as Android would hand it over. */
    Intent pushed(Socket phone, String song) throws Exception {
        Playback.send(phone, 47, "{\"upnpPath\":\"http://127.0.0.1:" + media.port() + "/media/" + song + "\"}");
        final Intent[] start = new Intent[1];
        Playback.waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return start[0];
    }

    @Test
    public void aSongPushedWhileThePlayerIsInTheBackgroundPlays() throws Exception {
        for (String name : new String[]{"s1.mp3", "s2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + media.port() + "/media/" + name),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // the players keep to MediaPlayer's states as a device's do (Robolectric's default lets every call pass)
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        TvServer tv = new TvServer();
        try (Socket phone = tv.connect()) {
            ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, pushed(phone, "s1.mp3??歌一_歌手")).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("歌一", ((TextView) player.get().findViewById(R.id.music_information)).getText().toString());
            // the TV user went home; the phone pushes the next song: the singleTop screen gets it as a
            // new intent and comes back (onRestart, onStart, onResume)
            player.pause().stop();
            player.newIntent(pushed(phone, "s2.mp3??歌二_歌手"));
            player.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("歌二", ((TextView) player.get().findViewById(R.id.music_information)).getText().toString());
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }
}
