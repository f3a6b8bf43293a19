package com.braderio.t9ikandian.module.film;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.component.activity.FeatureActivity;
import com.braderio.t9ikandian.component.activity.MainBannerActivity;
import com.braderio.t9ikandian.module.film.activity.CartoonAlbumActivity;
import com.braderio.t9ikandian.module.film.activity.FilmDetailActivity;
import com.braderio.t9ikandian.module.film.activity.TopicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topics (album tab, and a topic row's "more"), one topic's films, and a cartoon album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TopicsAndCartoonAlbumTest extends FilmScreenTest {

    /** The film detail the last key opened. */
    private static String openedFilm(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next.getStringExtra("extra_film_id");
    }

    @Test
    public void topicsTheirFilmsAndACartoonAlbum() throws Exception {
        String cover = image("img/c.png");
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dm\", \"name\": \"动漫\"}], \"splendidAlbum\": \"1\", \"videoDetails\": \"1\"}");
        String topic = "{\"id\": \"t1\", \"name\": \"宫崎骏\", \"intro\": \"吉卜力\", \"cover\": \"" + cover + "\", \"imgNumber\": 1}";
        record(API + "film/tab/films.action", "{\"list\": [{\"resourceType\": \"album\", \"configName\": \"专题\", \"dtoMap\": " + topic
                + ", \"list\": [{\"resourceId\": \"201\", \"name\": \"千与千寻\", \"thedesc\": \"9.3\"}]},"
                + " {\"resourceType\": \"singleCartoon\", \"list\": [{\"resourceId\": \"c1\", \"resourceType\": \"videoCollection\","
                + " \"relName\": \"海贼王\"}, {\"resourceId\": \"m1\", \"resourceType\": \"movie\", \"relName\": \"不在此列\"}]}]}");
        record(API + "film/topics/list.action", "{\"result\": [" + topic + ", {\"id\": \"t2\", \"name\": \"漫威\"}]}");
        write(API + "film/topics/films.action.json", "[{\"params\": {\"featureId\": \"t1\"}, \"body\": {\"list\": ["
                + "{\"resourceId\": \"201\", \"relName\": \"千与千寻\", \"img\": \"" + cover + "\"}]}}]");
        write(API + "film/cartoon/album.action.json", "[{\"params\": {\"parentId\": \"c1\", \"typeId\": \"videoCollection\"},"
                + " \"body\": {\"list\": [{\"id\": \"c1-1\", \"name\": \"海贼王 东海篇\"}, {\"id\": \"c1-2\", \"name\": \"海贼王 空岛篇\"}]}}]");

        // the album tab lists the topics; a topic shows its films, a film opens its detail
        MainFilmTabActivity main = mainScreenAtTab(2);
        waitFor(() -> shownTexts(main.findViewById(R.id.rv_film_album_fr)).contains("漫威"));
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        FeatureActivity feature = (FeatureActivity) startNext();
        waitFor(() -> shownTexts(feature.findViewById(R.id.rv_film_feature_ac)).contains("千与千寻"));
        assertEquals("[宫崎骏, 吉卜力, 千与千寻]", shownTexts(feature.getWindow().getDecorView()).toString());
        pressKey(feature, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertEquals("201", openedFilm(FilmDetailActivity.class));

        // back on the tab list, the film tab's topic row: its last item opens the topic list
        pressKey(main, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        waitFor(() -> shownTexts(main.findViewById(R.id.rl)).contains("海贼王"));
        assertEquals("[专题, 宫崎骏, 9., 3, 千与千寻, 更多专题, 海贼王]", shownTexts(main.findViewById(R.id.rl)).toString());
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Activity topics = startNext();
        assertTrue(topics instanceof TopicsActivity);
        waitFor(() -> shownTexts(topics.getWindow().getDecorView()).contains("漫威"));
        pressKey(topics, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t1", opened.getStringExtra("featureId"));

        // the cartoon row below: a collection opens its album, whose title follows the focus
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        CartoonAlbumActivity album = (CartoonAlbumActivity) startNext();
        waitFor(() -> shownTexts(album.getWindow().getDecorView()).contains("海贼王 空岛篇"));
        // Android gives a remote's window its first focus on the first layout; the list may come after it
        if (album.getWindow().getDecorView().findFocus() == null) album.getWindow().getDecorView().restoreDefaultFocus();
        pressKey(album, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("海贼王 空岛篇", ((android.widget.TextView) album.findViewById(R.id.tv_title_back)).getText().toString());
        pressKey(album, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertEquals("c1-2", openedFilm(FilmDetailActivity.class));
    }

    /** Once a screen opened over the main screen is closed, the album cover still opens its topic. */
    @Test
    public void albumCoverOpensItsTopicAfterAScreenClosed() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电视剧\"}], \"videoDetails\": \"1\"}");
        record(API + "film/tab/films.action", "{\"list\": [{\"resourceType\": \"album\", \"configName\": \"专题\", \"dtoMap\":"
                + " {\"id\": \"t1\", \"name\": \"宫崎骏\"}, \"list\": [{\"resourceId\": \"201\", \"name\": \"千与千寻\"}]}]}");
        MainFilmTabActivity main = mainScreenAtTab(1);
        waitFor(() -> shownTexts(main.findViewById(R.id.rl)).contains("宫崎骏"));
        Robolectric.buildActivity(MainBannerActivity.class).setup().pause().stop().destroy();
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t1", opened.getStringExtra("featureId"));
    }
}
