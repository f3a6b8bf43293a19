package com.braderio.m9ikandian.filemanager;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.braderio.m9ikandian.filemanager.activity.LocalMusicDetailActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalMusicListActivity;
import com.braderio.m9ikandian.filemanager.service.MusicService;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A song of the list plays; pause, next and seek; the phone's operate broadcast pauses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MusicPlayerTest extends FileManagerTest {
    private ServiceController<MusicService> service;
    private int startId;

    @Test
    public void playPauseNextSeekAndThePhonesPause() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        put("Music/s1.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0);
        String song = put("Music/s2.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0);
        LocalMusicListActivity list = Robolectric.buildActivity(LocalMusicListActivity.class).setup().get();
        click((RecyclerView) list.findViewById(R.id.rcv_music_list), "1. s1");
        LocalMusicDetailActivity detail = (LocalMusicDetailActivity) startNext();
        runServices();
        assertEquals("s1", text(detail, R.id.tv_music_detaill_name));
        assertPlaying(detail, true);

        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("s2", text(detail, R.id.tv_music_detaill_name));
        assertPlaying(detail, true);

        FileManagerHelper.getInstance(RuntimeEnvironment.getApplication()).sendPlayerOperate(song, 3, 2, 0);
        runServices();
        assertPlaying(detail, false);
        FileManagerHelper.getInstance().sendPlayerOperate(song, 3, 3, 30000);
        runServices();
        assertEquals("00:30", text(detail, R.id.tv_music_current_position));

        key(detail, KeyEvent.KEYCODE_ENTER);
        assertPlaying(detail, true);
        key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("s1", text(detail, R.id.tv_music_detaill_name));
        key(detail, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("s2", text(detail, R.id.tv_music_detaill_name));
    }

    private void key(LocalMusicDetailActivity detail, int keyCode) {
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        runServices();
    }

    /** Hands the screens' commands to the music service, as Android would, and lets it report. */
    private void runServices() {
        idle(10);
        Intent command;
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!MusicService.class.getName().equals(command.getComponent().getClassName())) {
                continue; // the app's start also starts the TV server's services
            }
            if (service == null) {
                service = Robolectric.buildService(MusicService.class, command).create();
            }
            service.withIntent(command).startCommand(0, ++startId);
            idle(10);
        }
        idle(1100);
    }

    private static void assertPlaying(LocalMusicDetailActivity detail, boolean playing) {
        ImageView state = detail.findViewById(R.id.iv_music_detail_playing);
        assertEquals(playing ? R.drawable.ic_local_music_list_pause : R.drawable.ic_local_music_list_play,
                shadowOf(state.getDrawable()).getCreatedFromResId());
    }
}
