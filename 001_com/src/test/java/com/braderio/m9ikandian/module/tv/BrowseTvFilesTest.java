package com.braderio.m9ikandian.module.tv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.module.tv.activity.TvFileListActivity;
import com.braderio.m9ikandian.module.tv.activity.TvFileManagerActivity;
import com.braderio.m9ikandian.module.tv.activity.TvImageDetailActivity;
import com.braderio.m9ikandian.module.tv.activity.TvMediaActivity;
import com.braderio.m9ikandian.module.tv.activity.TvVideoActivity;
import com.braderio.m9ikandian.module.tv.manager.PlaybackManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static com.braderio.m9ikandian.module.tv.UploadTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The TV's videos (with their length as the TV writes it) and images from its HTTP route
 * /fileMedia/ (by catalogType); a video tapped plays on the TV (packet 78) and its play screen pauses it (79) once the
 * TV reports it playing; an image tapped is shown on the TV; the playing video deleted leaves none playing.
 */
public class BrowseTvFilesTest extends PhoneWithTvTestBase {
    HttpServer tvHttp;
    String videoRows = "{\"fileName\":\"movie.mp4\",\"filePath\":\"/sdcard/Movies/movie.mp4\",\"fileType\":2,\"fileSize\":1048576,\"fileDuration\":\"00:20\"}";

    @Override
    int tvHttpPort() {
        try {
            tvHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        tvHttp.createContext("/fileMedia/", exchange -> {
            boolean videos = exchange.getRequestURI().getQuery().contains("catalogType=5");
            byte[] body = ("{\"fileData\":[" + (videos
                    ? videoRows
                    : "{\"fileName\":\"photo.jpg\",\"filePath\":\"/sdcard/DCIM/photo.jpg\",\"fileType\":1,\"fileSize\":2048}") + "]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        tvHttp.start();
        return tvHttp.getAddress().getPort();
    }

    @After
    public void stopTvHttp() {
        tvHttp.stop(0);
    }

    @Test
    public void browsesTvVideosAndImagesAndPlaysOne() throws Exception {
        TvFileManagerActivity manager = Robolectric.buildActivity(TvFileManagerActivity.class).setup().get();
        manager.findViewById(R.id.tv_tv_videos).performClick();
        Intent videoPage = next(manager);
        assertEquals(TvVideoActivity.class.getName(), videoPage.getComponent().getClassName());
        TvVideoActivity videos = Robolectric.buildActivity(TvVideoActivity.class, videoPage).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_tv_image_activity);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("movie.mp4", UploadTest.text(row(list, 0), R.id.tv_item_video_recycler_videoname));
        assertEquals("00:20", UploadTest.text(row(list, 0), R.id.tv_item_video_recycler_videoduration));
        row(list, 0).performClick();
        JSONObject open = phoneSends(78);
        assertEquals(1, open.getInt("operateType"));
        assertEquals("/sdcard/Movies/movie.mp4", open.getString("filePath"));

        TvMediaActivity playing = Robolectric.buildActivity(TvMediaActivity.class, next(videos)).setup().get();
        tvSends(79, "{\"playState\":0,\"fileType\":2}");
        waitFor(() -> "movie.mp4".equals(UploadTest.text(playing.findViewById(R.id.tv_media_control), R.id.tv_control_title)));
        playing.findViewById(R.id.iv_contol_play).performClick();
        JSONObject pause = phoneSends(79);
        assertEquals(2, pause.getInt("operateType"));
        assertEquals(2, pause.getInt("fileType"));

        manager.findViewById(R.id.tv_tv_images).performClick();
        Intent images = next(manager);
        assertEquals(TvFileListActivity.class.getName(), images.getComponent().getClassName());
        TvFileListActivity browse = Robolectric.buildActivity(TvFileListActivity.class, images).setup().get();
        RecyclerView imageList = browse.findViewById(R.id.rv_tv_image_activity);
        waitFor(() -> imageList.getAdapter().getItemCount() == 1);
        row(imageList, 0).performClick();
        Robolectric.buildActivity(TvImageDetailActivity.class, next(browse)).setup();
        assertEquals("/sdcard/DCIM/photo.jpg", phoneSends(78).getString("filePath"));
    }

    @Test
    public void deletingThePlayingVideoLeavesNoVideoPlaying() throws Exception {
        videoRows += ",{\"fileName\":\"clip.mp4\",\"filePath\":\"/sdcard/Movies/clip.mp4\",\"fileType\":2,\"fileSize\":1024,\"fileDuration\":\"00:05\"}";
        TvVideoActivity videos = Robolectric.buildActivity(TvVideoActivity.class).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_tv_image_activity);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        phoneSends(78);
        Robolectric.buildActivity(TvMediaActivity.class, next(videos)).setup();
        videos.findViewById(R.id.tv_edit).performClick();
        row(list, 0).performClick();
        videos.findViewById(R.id.tv_delete).performClick();
        assertNull(PlaybackManager.getInstance().getCurrentFile());
    }
}
