package com.braderio.m9ikandian.module.film.discovery;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.module.film.TvPeer;
import com.braderio.m9ikandian.module.film.component.activity.PlayVideoToTvActivity;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoTableFragment;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A short video played on the TV is controlled from the phone (pause, seek, next: packet 90)
 * and the phone shows the position the TV sends to UDP 33218.
 */
public class PlayVideoToTvTest extends DiscoveryTestBase {

    @Test
    public void phoneControlsTheTvsVideoAndShowsItsPosition() throws Exception {
        ShortVideoTabsTest.recordVideos(this);
        try (TvPeer tv = new TvPeer(); DatagramSocket udp = new DatagramSocket()) {
            tv.connect(app, server.port());
            ShortVideoFragment videos = ShortVideoTabsTest.openShortVideos(this);
            ShortVideoTableFragment films = ShortVideoTabsTest.tab(videos, ShortVideoTableFragment.class);
            ShortVideoTabsTest.waitForRows(this, films, 2);
            ShortVideoTabsTest.row(films, 1).findViewById(R.id.tv_play_on_tv).performClick();
            tv.expect(86);
            tv.send(89, "{\"msg\":\"send upnp short video!\",\"resultCode\":1,\"id\":\"v2\",\"title\":\"微电影二\",\"videoLength\":\"02:05\","
                    + "\"relevanceState\":\"0\",\"videoName\":\"电影二\"}");
            TvPeer.waitFor(() -> VideoPlayerManager.getInstance(app).getCurrentPlayVideoInfo() != null);

            ((ViewGroup) videos.getView().findViewById(R.id.rl_tao_video_view)).getChildAt(0).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            ActivityController<PlayVideoToTvActivity> controller = Robolectric.buildActivity(PlayVideoToTvActivity.class, intent).setup();
            PlayVideoToTvActivity control = controller.get();
            assertEquals("微电影二", text(control, R.id.tv_video_title));
            assertEquals("02:05", text(control, R.id.tv_total_time));

            control.findViewById(R.id.iv_upnp_music_play).performClick();
            assertEquals(1, tv.expect(90).getInt("action")); // pause
            SeekBar seek = control.findViewById(R.id.sb_video);
            assertEquals(125, seek.getMax());
            seek.setProgress(60);
            control.onStopTrackingTouch(seek);
            org.json.JSONObject seekTo = tv.expect(90);
            assertEquals(2, seekTo.getInt("action"));
            assertEquals(60, seekTo.getInt("progressTime"));
            control.findViewById(R.id.iv_upnp_music_next).performClick();
            assertEquals(3, tv.expect(90).getInt("action"));

            byte[] position = "42".getBytes("UTF-8");
            TvPeer.waitFor(() -> {
                udp.send(new DatagramPacket(position, position.length, InetAddress.getByName("127.0.0.1"), 33218));
                Thread.sleep(30);
                return "00:00:42".equals(text(control, R.id.tv_curent_time));
            });
            controller.pause().stop().destroy();
        }
    }

    private static String text(PlayVideoToTvActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
