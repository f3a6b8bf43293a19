package com.braderio.t9ikandian.module.film;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.tv.module.ITvServiceResponse;
import com.braderio.t9ikandian.core.player.remote.PlayerManager;
import com.braderio.t9ikandian.module.film.activity.FilmDetailActivity;
import com.braderio.t9ikandian.module.film.dialog.DialogCommonSelectEpisode;
import com.braderio.t9ikandian.tv.component.receiver.InstallReceiver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A film opened from a row shows its detail, sources, episodes and recommendations; an episode plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class OpenFilmFromRowTest extends FilmScreenTest {
    private final List<String> played = new ArrayList<>();

    @After
    public void dropCallback() {
        PlayerManager.getInstance().setCallback(null);
    }

    @Test
    public void filmFromRowShowsDetailAndPlaysTheChosenEpisode() throws Exception {
        PlayerManager.getInstance().setCallback(new ITvServiceResponse() {
            @Override
            public void play(String data) {
                played.add(data);
            }

            @Override
            public void TvMainPoint(String key, String id) {
            }
        });
        String cover = image("img/c.png");
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电视剧\"}], \"videoDetails\": \"1\"}");
        record(API + "film/tab/films.action", "{\"list\": [{\"resourceType\": \"guanggao\", \"list\": ["
                + "{\"resourceId\": \"101\", \"relName\": \"琅琊榜\", \"img\": \"" + cover + "\"}]}]}");
        write(API + "film/detail.action.json", "[{\"params\": {\"id\": \"101\"}, \"body\": {\"item\": {\"name\": \"琅琊榜\","
                + " \"director\": \"孔笙\", \"actor\": \"胡歌\", \"year\": \"2015\", \"desc\": \"9.2\", \"content\": \"梅长苏\","
                + " \"img\": \"" + cover + "\", \"type\": \"dianshiju\", \"playData\": [{\"id\": \"1\", \"appName\": \"云视听\","
                + " \"packName\": \"com.ktcp.video\", \"imgBig\": \"" + cover + "\"}]},"
                + " \"list\": [{\"name\": \"第1集\", \"videoSid\": \"1\", \"playDataBASE\": \"ep1\"},"
                + " {\"name\": \"第2集\", \"videoSid\": \"2\", \"playDataBASE\": \"ep2%3D\"}]}}]");
        write(API + "film/recommend/list.action.json", "[{\"params\": {\"id\": \"101\"}, \"body\": {\"list\": ["
                + "{\"id\": \"102\", \"name\": \"伪装者\", \"img\": \"" + cover + "\"}]}}]");
        record(API + "play/request.action", "{\"list\": [{\"appId\": \"7\", \"packageName\": \"other\"},"
                + " {\"appId\": \"1\", \"packageName\": \"com.ktcp.video\", \"playData\": \"p2\"}]}");

        MainFilmTabActivity main = mainScreenAtTab(1);
        waitFor(() -> shownTexts(main.findViewById(R.id.rl)).contains("琅琊榜"));
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        FilmDetailActivity detail = (FilmDetailActivity) startNext();
        View root = detail.getWindow().getDecorView();
        // the episode key shows once the source's play key has taken the focus (posted after its binding)
        waitFor(() -> shownTexts(root).containsAll(Arrays.asList("伪装者", "云视听", "选集")));
        assertEquals("[琅琊榜, 9., 2分, 孔笙, 胡歌, 2015, 梅长苏, 云视听, 未安装, 选集, 相关推荐, 伪装者]", shownTexts(root).toString());

        // the source's play key has focus; below it the episode key opens the episode choice
        pressKey(detail, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        pressKey(detail, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        DialogCommonSelectEpisode episodes = (DialogCommonSelectEpisode) detail.getSupportFragmentManager().findFragmentByTag("");
        View dialogRoot = episodes.getDialog().getWindow().getDecorView();
        assertTrue(shownTexts(dialogRoot).containsAll(Arrays.asList("琅琊榜", "1", "2")));
        pressKey(episodes.getDialog().getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(episodes.getDialog().getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> played.size() == 1);

        // the request named the film, the second episode (its play data URL-decoded) and the source
        JsonObject request = JsonParser.parseString(postedTo(API + "play/request.action").get("data").getAsString()).getAsJsonObject();
        assertEquals("{\"id\":\"101\",\"videoNum\":\"2\",\"movieName\":\"琅琊榜\",\"deviceId\":\"tv-1\","
                + "\"playDataBASE\":\"ep2=\",\"appId\":\"1\"}", request.toString());
        // the service got the answer's entry for that source
        JsonObject entry = JsonParser.parseString(played.get(0)).getAsJsonObject();
        assertEquals("com.ktcp.video", entry.get("packageName").getAsString());
        assertEquals("p2", entry.get("playData").getAsString());
        assertTrue(!episodes.isAdded());

        // once the source's player is installed, the source shows it and the chosen episode plays again
        android.content.pm.PackageInfo player = new android.content.pm.PackageInfo();
        player.packageName = "com.ktcp.video";
        shadowOf(detail.getPackageManager()).installPackage(player);
        new InstallReceiver().onReceive(detail, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ktcp.video")));
        waitFor(() -> played.size() == 2);
        assertTrue(shownTexts(root).contains("已安装"));
    }
}
