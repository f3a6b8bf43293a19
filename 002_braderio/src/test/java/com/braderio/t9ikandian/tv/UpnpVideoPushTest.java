package com.braderio.t9ikandian.tv;

import android.view.View;
import android.widget.VideoView;

import com.braderio.t9ikandian.module.upnp.PlayActivity;
import com.braderio.t9ikandian.module.upnp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone pushes a video: played, its position reported, paused, resumed, sought and stopped from the phone. */
public class UpnpVideoPushTest extends UpnpPush {

    @Test
    public void pushedVideoPlaysReportsItsPositionAndObeysThePhone() throws Exception {
        TvServer tv = new TvServer();
        try (Socket phone = tv.connect()) {
            PlayActivity player = push(phone, "film.mp4");
            VideoView video = player.findViewById(R.id.vv_video);
            ShadowVideoView shadow = shadowOf(video);
            assertEquals("http://127.0.0.1:" + media.port() + "/media/film.mp4", shadow.getVideoPath());
            assertEquals(View.VISIBLE, video.getVisibility());
            // the video view's player is ready and starts
            shadow.setDuration(60000);
            shadow.getOnPreparedListener().onPrepared(Playback.preparedPlayer(60000));
            video.start();
            reported(phone, "0");

            Playback.send(phone, 48, "{\"seek\":\"30000\"}");
            Playback.waitFor(() -> video.getCurrentPosition() == 30000);
            reported(phone, "30000");

            Playback.send(phone, 49, "{\"play\":\"pause\"}");
            Playback.waitFor(() -> shadow.getCurrentVideoState() == ShadowVideoView.PAUSE);
            Playback.send(phone, 49, "{\"play\":\"resume\"}");
            Playback.waitFor(() -> shadow.getCurrentVideoState() == ShadowVideoView.START);

            // the end of the video is reported as -10
            shadow.getOnCompletionListener().onCompletion(Playback.preparedPlayer(60000));
            reported(phone, "-10");

            Playback.send(phone, 49, "{\"play\":\"stop\"}");
            Playback.waitFor(player::isFinishing);
        }
    }
}
