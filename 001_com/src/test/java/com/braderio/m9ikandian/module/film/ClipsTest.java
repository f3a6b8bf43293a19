package com.braderio.m9ikandian.module.film;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braderio.m9ikandian.module.film.component.activity.MovieTidbitsActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClipsTest extends FilmTestBase {

    @Test
    public void aFilmsClipsPlayTheVideoReadFromEachClipsPage() throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            write("clip/c" + i + ".html", "<html><body><div id=\"movie_player\"><video class=\"video-js\">"
                    + "<source src=\"" + base + "/video/c" + i + ".mp4\"></video></div></body></html>");
            list.append(i > 0 ? "," : "").append("{\"id\":\"c").append(i).append("\",\"title\":\"花絮").append(i)
                    .append("\",\"playUrl\":\"").append(base).append("/clip/c").append(i).append(".html\"}");
        }
        write("api/movie/tidbits.json", "[{\"params\": {\"videoId\": \"v7\"}, \"body\": {\"list\": [" + list + "]}}]");
        FilmPagesTest.homePageBridge(this).openTidbits("v7", "c1");
        MovieTidbitsActivity clips = start(MovieTidbitsActivity.class, shadowOf(app).getNextStartedActivity());
        final JCVideoPlayer player = clips.findViewById(R.id.video_player);
        waitFor(() -> (base + "/video/c1.mp4").equals(address(player)));
        assertEquals("共3个花絮", ((TextView) clips.findViewById(R.id.tv_tidbits_list_size)).getText().toString());

        RecyclerView rows = clips.findViewById(R.id.rv_movie_tidbits);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> (base + "/video/c2.mp4").equals(address(player)));
    }

    private static String address(JCVideoPlayer player) throws Exception {
        Field url = JCVideoPlayer.class.getDeclaredField("url");
        url.setAccessible(true);
        return (String) url.get(player);
    }
}
