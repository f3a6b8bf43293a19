package com.braderio.m9ikandian.module.tv;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.braderio.m9ikandian.module.tv.activity.UpnpActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpMusicActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpVideoFragment;
import com.braderio.m9ikandian.module.tv.view.UpnpSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.braderio.m9ikandian.module.tv.PushPhotosTest.readAll;
import static com.braderio.m9ikandian.module.tv.UploadTest.fragmentView;
import static com.braderio.m9ikandian.module.tv.UploadTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A video pushed from the video tab: the TV gets the phone's URL (served on port 53254), then pause (49),
 * seek in milliseconds (48) and stop (49) from the play screen; a song pushed from its folder is served too
 * (its path carries the title and singer after "??").
 */
public class PushVideoAndSongTest extends PhoneWithTvTestBase {

    @Test
    public void pushesVideoAndSongWithPauseSeekStop() throws Exception {
        File clip = phoneMedia("video", "Movies/clip.mp4", 700, 60000, null, null);
        File song = phoneMedia("audio", "Music/Rock/song.mp3", 800, 200000, "Song", "Band");

        UpnpActivity upnp = Robolectric.buildActivity(UpnpActivity.class).setup().get();
        RecyclerView videos = fragmentView(upnp, UpnpVideoFragment.class).findViewById(R.id.rcv_upup_video_music);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        row(videos, 0).performClick();
        tvPlays(clip, phoneSends(47).getString("upnpPath"));

        UpnpShowMusicActivity play = Robolectric.buildActivity(UpnpShowMusicActivity.class, next(upnp)).setup().get();
        play.findViewById(R.id.iv_upnp_music_play).performClick();
        assertEquals("pause", phoneSends(49).getString("play"));
        UpnpSeekBar seekBar = play.findViewById(R.id.upnp_seekbar);
        seekBar.setProgress(30000);
        play.onStopTrackingTouch(seekBar);
        assertEquals("30000", phoneSends(48).getString("seek"));
        play.findViewById(R.id.iv_contol_stop).performClick();
        assertEquals("stop", phoneSends(49).getString("play"));
        assertTrue(play.isFinishing());
        Thread.sleep(1500);

        RecyclerView folders = fragmentView(upnp, UpnpMusicFragment.class).findViewById(R.id.rcv_upup_video_music);
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2);
        row(folders, 1).performClick();
        UpnpMusicActivity songs = Robolectric.buildActivity(UpnpMusicActivity.class, next(upnp)).setup().get();
        ((ListView) songs.findViewById(R.id.rv_upnp_music)).performItemClick(null, 0, 0);
        String url = phoneSends(47).getString("upnpPath");
        assertEquals("http://127.0.0.1:53254" + song.getPath() + "??Song_Band", url);
        tvPlays(song, url);
    }

    /** The phone's URL serves the file. */
    static void tvPlays(File file, String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), readAll(in));
        }
    }
}
