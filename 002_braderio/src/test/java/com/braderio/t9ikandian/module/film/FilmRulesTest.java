package com.braderio.t9ikandian.module.film;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.tv.module.ITvServiceResponse;
import com.braderio.t9ikandian.core.player.remote.PlayerManager;
import com.braderio.t9ikandian.module.film.activity.FilmDetailActivity;
import com.braderio.t9ikandian.module.film.activity.FilmFilterActivity;
import com.braderio.t9ikandian.module.film.fragment.FilmAlbumFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the film jobs rest on: the album grid's focus moves, the play answer's source match, filter answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FilmRulesTest extends FilmScreenTest {

    @After
    public void dropCallback() {
        PlayerManager.getInstance().setCallback(null);
    }

    /** Two topics in the first row, three in every other: focus moves to the item below and back. */
    @Test
    public void albumGridMovesFocusByItsRows() throws Exception {
        StringBuilder topics = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            topics.append(i == 0 ? "" : ", ").append("{\"id\": \"t").append(i).append("\", \"name\": \"专题").append(i).append("\"}");
        }
        record(API + "film/topics/list.action", "{\"result\": [" + topics + "]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FilmAlbumFragment.newInstance(null)).commitNow();
        RecyclerView grid = host.findViewById(R.id.rv_film_album_fr);
        waitFor(() -> grid.getChildCount() >= 6);
        grid.getChildAt(0).requestFocus();
        int[][] moves = {{KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN, 2}, {KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN, 5},
                {KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP, 2}, {KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP, 0},
                {KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT, 1}, {KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN, 4},
                {KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP, 1}};
        for (int[] move : moves) {
            pressKey(host, move[0], move[1]);
            assertEquals(move[2], grid.getChildAdapterPosition(grid.getFocusedChild()));
        }
    }

    /** An installed source of a movie plays straight away; an answer without that source plays nothing. */
    @Test
    public void playAnswerWithoutTheChosenSourcePlaysNothing() throws Exception {
        List<String> played = new ArrayList<>();
        PlayerManager.getInstance().setCallback(new ITvServiceResponse() {
            @Override
            public void play(String data) {
                played.add(data);
            }

            @Override
            public void TvMainPoint(String key, String id) {
            }
        });
        FilmDetailActivity detail = movieWithInstalledSource(", \"list\": [{\"videoSid\": \"9\", \"playDataBASE\": \"m\"}]");
        View root = detail.getWindow().getDecorView();
        assertFalse(shownTexts(root).contains("选集"));
        pressKey(detail, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> "播放数据异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(postedTo(API + "play/request.action").get("data").getAsString().contains("\"videoNum\":\"9\""));
        assertTrue(played.isEmpty());
    }

    /** A movie detail without an episode list still shows its installed source and plays it without episode data. */
    @Test
    public void detailWithoutEpisodeListPlaysTheSource() throws Exception {
        FilmDetailActivity detail = movieWithInstalledSource("");
        pressKey(detail, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> "播放数据异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(postedTo(API + "play/request.action").get("data").getAsString().contains("playDataBASE"));
    }

    /**
     * The movie 长城 with its source 云视听 installed, the detail answer ending in the given members (its episode
     * list), a play answer without that source; the detail page once it shows the source 已安装.
     */
    private FilmDetailActivity movieWithInstalledSource(String episodes) throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ktcp.video";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        record(API + "film/detail.action", "{\"item\": {\"name\": \"长城\", \"type\": \"movie\", \"playData\": [{\"id\": \"1\","
                + " \"appName\": \"云视听\", \"packName\": \"com.ktcp.video\"}]}" + episodes + "}");
        record(API + "play/request.action", "{\"list\": [{\"appId\": \"7\", \"packageName\": \"other\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmDetailActivity.class).putExtra("extra_film_id", "105");
        FilmDetailActivity detail = Robolectric.buildActivity(FilmDetailActivity.class, intent).setup().get();
        waitFor(() -> shownTexts(detail.getWindow().getDecorView()).contains("已安装"));
        idle(200);
        return detail;
    }

    /** An answer to an older filter request is dropped; an empty first page shows the empty view. */
    @Test
    public void filterDropsOutdatedAnswersAndShowsAnEmptyResult() throws Exception {
        record(API + "film/filter/types.action", "{\"themeList\": [], \"areaList\": [\"大陆\"], \"yearData\": []}");
        write(API + "film/filter/list.action.json", "[{\"params\": {\"area\": \"大陆\"}, \"body\": {\"timestamps\": \"{{timestamps}}\","
                + " \"list\": []}}, {\"body\": {\"timestamps\": \"1\", \"list\": [{\"id\": \"1\", \"name\": \"旧的\"}]}}]");
        FilmFilterActivity filter = Robolectric.buildActivity(FilmFilterActivity.class).setup().get();
        RecyclerView films = filter.findViewById(R.id.rv_film_filter_ac);
        View empty = filter.findViewById(R.id.rl_no_film_filter_ac);
        waitFor(() -> shownTexts(filter.getWindow().getDecorView()).contains("大陆"));
        idle(500);
        assertEquals(0, films.getAdapter().getItemCount());
        pressKey(filter, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(filter, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, films.getVisibility());
    }
}
