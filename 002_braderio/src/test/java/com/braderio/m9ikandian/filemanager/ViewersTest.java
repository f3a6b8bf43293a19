package com.braderio.m9ikandian.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.braderio.m9ikandian.filemanager.activity.LocalImageActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalVideoActivity;
import com.braderio.t9ikandian.remote.control.client.RemotePlayerClient;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player plays, pauses and steps on, reporting to the phone; the picture viewer steps through the pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ViewersTest extends FileManagerTest {

    @Test
    public void videoPlaysPausesAndStepsOnReportingToThePhone() throws Exception {
        String video = put("Movies/a.mp4", null, 0);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("extra_url", video).putExtra("extra_name", "a.mp4").putExtra("clientId", "phone-1");
        ActivityController<LocalVideoActivity> controller = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup();
        Activity player = controller.get();
        VideoView view = player.findViewById(R.id.vv_video);
        assertEquals(video, shadowOf(view).getVideoPath());
        assertEquals("a.mp4", text(player, R.id.tv_movie_name));
        assertEquals("01:05", text(player, R.id.tv_video_current_duration));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video);
        media.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        assertEquals(View.GONE, player.findViewById(R.id.pb_local_video).getVisibility());

        key(player, KeyEvent.KEYCODE_ENTER);
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.iv_local_video_play).getVisibility());
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("00:05", text(player, R.id.tv_video_current_position));

        FileManagerHelper.getInstance(RuntimeEnvironment.getApplication()).sendPlayerOperate(video, 2, 2, 0);
        idle(1100);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_local_video_play).getVisibility());
        List<Intent> reports = reports();
        Intent last = reports.get(reports.size() - 1);
        assertEquals("phone-1", last.getStringExtra("clientId"));
        assertEquals(5000, last.getIntExtra("position", -1));
        assertEquals(2, last.getIntExtra("type", -1));
        assertEquals(1, last.getIntExtra("state", -1));

        controller.pause().stop().destroy();
        reports = reports();
        assertTrue(reports.get(reports.size() - 1).getBooleanExtra("quit", false));
    }

    @Test
    public void imageViewerStepsThroughThePictures() throws Exception {
        put("Pictures/p1.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        String picture = put("Pictures/p2.png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        put("Pictures/p3.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageActivity.class)
                .putExtra("extra_image_url", picture).putExtra("extra_image_position", 1);
        Activity viewer = Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get();
        assertEquals("2/3", text(viewer, R.id.tv_image_position));
        key(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("3/3", text(viewer, R.id.tv_image_position));
        key(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("3/3", text(viewer, R.id.tv_image_position));
        key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
        key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
        key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("1/3", text(viewer, R.id.tv_image_position));
    }

    /** Deleting the last picture shows the one before it; deleting the only picture twice leaves "0/0". */
    @Test
    public void deletingTheLastAndTheOnlyPicture() throws Exception {
        put("Pictures/p1.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        put("Pictures/p2.png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        String last = put("Pictures/p3.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageActivity.class)
                .putExtra("extra_image_url", last).putExtra("extra_image_position", 2);
        Activity viewer = Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get();
        assertEquals("3/3", text(viewer, R.id.tv_image_position));
        viewer.findViewById(R.id.rlt_delete).performClick();
        assertFalse(new File(last).exists());
        assertEquals("2/2", text(viewer, R.id.tv_image_position));

        // a picture opened from the file list by its path: a list of one
        String only = put("Download/only.jpg", null, 0);
        intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageActivity.class).putExtra("extra_image_url", only);
        viewer = Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get();
        assertEquals("1/1", text(viewer, R.id.tv_image_position));
        viewer.findViewById(R.id.rlt_delete).performClick();
        assertFalse(new File(only).exists());
        assertEquals("0/0", text(viewer, R.id.tv_image_position));
        viewer.findViewById(R.id.rlt_delete).performClick();
        assertEquals("0/0", text(viewer, R.id.tv_image_position));
    }

    private static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(1100);
    }

    /** The playback reports that went to the phone's connection. */
    private static List<Intent> reports() throws InterruptedException {
        Thread.sleep(100);
        idle(10);
        List<Intent> reports = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (RemotePlayerClient.ACTION_PLAYER_STATE.equals(sent.getAction())) {
                reports.add(sent);
            }
        }
        return reports;
    }
}
