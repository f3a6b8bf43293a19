package com.braderio.t9ikandian.module.film;

import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.module.film.activity.ShortVideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;

import cn.jzvd.JZVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video tab's list plays a video through its play source and moves to the next
 * when one ends; a type opens the detail, whose videos play from their play pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ShortVideosTest extends FilmScreenTest {

    private static String playerUrl(JZVideoPlayer player) throws Exception {
        Field url = JZVideoPlayer.class.getDeclaredField("url");
        url.setAccessible(true);
        return (String) url.get(player);
    }

    @Test
    public void shortVideosPlayInTheTabAndInTheDetail() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [], \"shortVideo\": \"1\"}");
        record(API + "shortvideo/type/list.action", "{\"list\": [{\"id\": \"1\", \"name\": \"搞笑\"}, {\"id\": \"2\", \"name\": \"影视\"}]}");
        for (int i = 1; i <= 2; i++) {
            write("p" + i + ".html", "<div id=\"movie_player\"><video class=\"video-js\"><source src=\"" + url("p" + i + ".mp4")
                    + "\"></video></div>");
        }
        write(API + "shortvideo/list.action.json", "[{\"params\": {\"typeId\": \"1\"}, \"body\": {\"mapList\": ["
                + "{\"title\": \"猫\", \"shortVideoLinks\": \"l1\", \"source\": \"s\"}, {\"title\": \"狗\", \"shortVideoLinks\": \"l2\", \"source\": \"s\"}]}},"
                + " {\"params\": {\"typeId\": \"2\"}, \"body\": {\"mapList\": [{\"title\": \"预告一\", \"playLinks\": \"" + url("p1.html")
                + "\", \"source\": \"影视站\"}, {\"title\": \"预告二\", \"playLinks\": \"" + url("p2.html") + "\", \"source\": \"片场\"}]}}]");
        write(API + "shortvideo/playsource.action.json", "[{\"params\": {\"links\": \"l1\"}, \"body\": {\"playLinks\": \"" + url("v1.mp4") + "\"}},"
                + " {\"params\": {\"links\": \"l2\"}, \"body\": {\"playLinks\": \"" + url("v2.mp4") + "\"}}]");

        MainFilmTabActivity main = mainScreenAtTab(1);
        waitFor(() -> shownTexts(main.findViewById(R.id.rv_info_short_video_fr)).size() == 2);
        // the player first, the types below it: the second type opens the detail
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        ShortVideoDetailActivity detail = (ShortVideoDetailActivity) startNext();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> shownTexts(root).toString().contains("预告二"));
        // into the list, play the first video from its play page, then the next one
        idle(300);
        pressKey(detail, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(detail, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> url("p1.mp4").equals(playerUrl(detail.player())));
        assertEquals("影视站", detail.getSourceView().getText().toString());
        pressKey(detail, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        pressKey(detail, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> url("p2.mp4").equals(playerUrl(detail.player())));
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, detail.player().currentState);

        // back in the tab: down from the types into the list, play one; at its end the next plays
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.vv_video_short_video_fr));
        waitFor(() -> url("v1.mp4").equals(video.getVideoURIString()));
        video.getOnCompletionListener().onCompletion(null);
        waitFor(() -> url("v2.mp4").equals(video.getVideoURIString()));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void thePlayerWithoutTypesOpensNothing() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [], \"shortVideo\": \"1\"}");
        // the type answer does not parse: no types
        record(API + "shortvideo/type/list.action", "\"not json\"");

        MainFilmTabActivity main = mainScreenAtTab(1);
        // the answer comes from the local server in a moment
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(100);
        }
        // the keys stay on the tabs while the tab loads; the player area tapped (an air mouse) opens no detail
        main.findViewById(R.id.rl_video_short_video_fr).performClick();
        idle(400);
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }
}
