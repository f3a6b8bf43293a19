package com.braderio.m9ikandian.module.film;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The film tab's page hands a film (two sources, the second episode picked) to
 * jsBridge.playOnTv; the phone asks which source, and the TV (played by the test) gets the play request.
 */
public class FilmPlayOnTvTest extends FilmTestBase {
    static final String FILM = "{\"ctrlType\":\"com_play\",\"appId\":\"8\",\"videoNum\":\"2\",\"list\":["
            + "{\"appId\":\"7\",\"appName\":\"甲视频\",\"packageName\":\"com.a.player\",\"versionCode\":3,\"videoId\":\"m1\","
            + "\"playType\":2,\"playName\":\"山海\",\"id\":\"s7\",\"downloadUrl\":\"http://127.0.0.1/a.apk\"},"
            + "{\"appId\":\"8\",\"appName\":\"乙视频\",\"packageName\":\"com.b.player\",\"versionCode\":5,\"videoId\":\"m1\","
            + "\"playType\":2,\"playName\":\"山海\",\"id\":\"s8\",\"downloadUrl\":\"http://127.0.0.1/b.apk\"}]}";

    @Test
    public void pickedSourceAndEpisodePlayOnTheTv() throws Exception {
        record("applist/", "{\"data\":[{\"packageName\":\"com.a.player\"},{\"packageName\":\"com.b.player\"}]}");
        try (TvPeer tv = new TvPeer()) {
            tv.connect(app, server.port());
            View rows = sourceDialog();
            assertEquals("乙视频", text(rows, 0)); // the page's source first
            ((ViewGroup) rows).getChildAt(1).performClick();

            JSONObject item = tv.expect(1).getJSONArray("playList").getJSONObject(0);
            assertEquals("com.a.player", item.getString("packageName"));
            assertEquals("2", item.getString("videoNum"));
            assertTrue(started(NewControlActivity.class));
            tv.send(13, "{\"msg\":\"\",\"resultCode\":1,\"appId\":\"7\",\"packageName\":\"com.a.player\",\"appName\":\"甲视频\",\"id\":\"s7\"}");
            TvPeer.waitFor(() -> "准备播放，请观看电视".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void tvWithoutThePlayerInstallsItAndPlays() throws Exception {
        record("applist/", "{\"data\":[{\"packageName\":\"com.a.player\"}]}");
        try (TvPeer tv = new TvPeer()) {
            tv.connect(app, server.port());
            View missing = ((ViewGroup) sourceDialog()).getChildAt(0);
            assertEquals(View.VISIBLE, missing.findViewById(R.id.rl_install_btn).getVisibility());
            missing.performClick();
            DialogFragment install = dialog("install_player");
            install.getView().findViewById(R.id.tv_right_com_dialog).performClick();

            JSONObject item = tv.expect(1).getJSONArray("playList").getJSONObject(0);
            assertEquals("com.b.player", item.getString("packageName"));
            assertEquals("http://127.0.0.1/b.apk", item.getString("downloadUrl"));
            tv.send(11, "{\"msg\":\"安装成功（播放）\",\"resultCode\":1,\"appId\":\"8\",\"packageName\":\"com.b.player\","
                    + "\"appName\":\"乙视频\",\"type\":1,\"status\":1}");
            TvPeer.waitFor(() -> "初始化完成，精彩节目马上播放".equals(ShadowToast.getTextOfLatestToast()));
            tv.send(13, "{\"msg\":\"\",\"resultCode\":1,\"appId\":\"8\",\"packageName\":\"com.b.player\",\"appName\":\"乙视频\"}");
            TvPeer.waitFor(() -> "准备播放，请观看电视".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void withoutATvTheDialogAsksToConnectFirst() throws Exception {
        View rows = sourceDialog();
        ((ViewGroup) rows).getChildAt(0).performClick();
        assertEquals("请先连接电视", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog("play_source").isAdded());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The film tab's page asks to play the film; the rows of the source dialog that shows. */
    private View sourceDialog() throws Exception {
        FilmPagesTest.homePageBridge(this).playOnTv(FILM);
        return dialog("play_source").getView().findViewById(R.id.ll_wrapper);
    }

    static DialogFragment dialog(final String tag) throws Exception {
        final FragmentActivity activity = AppContext.getInstance().getActivity();
        TvPeer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(View rows, int row) {
        return ((android.widget.TextView) ((ViewGroup) rows).getChildAt(row).findViewById(R.id.tv_app_name_will_play_dialog)).getText().toString();
    }

    boolean started(Class<?> type) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }
}
