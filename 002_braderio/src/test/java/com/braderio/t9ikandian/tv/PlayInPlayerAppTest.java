package com.braderio.t9ikandian.tv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.braderio.t9ikandian.thirdpartplay.Players;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's play request starts the film in the installed player app, for each player. */
@RunWith(RobolectricTestRunner.class)
public class PlayInPlayerAppTest {
    /** The player apps as installed on the TV: package, the component taking the request, its filter's action and scheme. */
    static final String[][] PLAYERS = {
            {"cn.beevideo", "cn.beevideo.Detail", "com.mipt.videohj.intent.action.VOD_DETAIL_ACTION", null},
            {"cn.cibntv.ott", "cn.cibntv.ott.Bootloader", null, null},
            {"hdpfans.com", "hdp.player.LivePlayerNew", "com.hdpfans.live.start", null},
            {"com.starcor.mango", "com.starcor.mango.Record", "com.starcor.hunan.hmd.record", null},
            {"com.togic.livevideo", "com.togic.livevideo.PlayLoadActivity", Intent.ACTION_VIEW, null},
            {"com.elinkway.tvlive2", "com.elinkway.tvlive2.activity.ThirdLauncherSplashActivity", "com.elinkway.tvlive2.playUrl", null},
            {"net.myvst.v2", "com.vst.allinone.vod.PlayActivity", Intent.ACTION_VIEW, "vst"},
            {"com.cibn.tv", "com.cibn.tv.Detail", Intent.ACTION_VIEW, "cykew"},
            {"com.youku.tv.c", "com.youku.tv.WelcomeActivity", Intent.ACTION_VIEW, "youkutv"},
            {"com.moretv.android", "com.moretv.android.StartActivity", null, null},
            {"com.molitv.android", "com.molitv.android.Play", Intent.ACTION_VIEW, null},
            {"com.konka.voole.video", "com.konka.voole.video.Play", null, "KONKA_VOOLE"},
            {"com.cantv.launcher", "com.cantv.launcher.Detail", "com.cantv.launcher.action.program.detail", null},
    };

    @Test
    public void eachPlayerGetsTheFilm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertEquals(PLAYERS.length, Players.mPlayers.size());
        TvServer server = new TvServer();
        try (Socket phone = server.connect()) {
            for (String[] player : PLAYERS) {
                TvServer.installApp(player[0], player[0], 300);
                ComponentName component = new ComponentName(player[0], player[1]);
                boolean receiver = player[0].equals("com.starcor.mango");
                IntentFilter filter = new IntentFilter();
                if (player[2] != null) filter.addAction(player[2]);
                if (player[3] != null) filter.addDataScheme(player[3]);
                if (receiver) {
                    shadowOf(pm).addReceiverIfNotPresent(component);
                    shadowOf(pm).addIntentFilterForReceiver(component, filter);
                } else {
                    shadowOf(pm).addActivityIfNotPresent(component);
                    if (player[2] != null || player[3] != null) shadowOf(pm).addIntentFilterForActivity(component, filter);
                }
                Playback.send(phone, 1, "{\"playList\":[{\"packageName\":\"" + player[0] + "\",\"appName\":\"播放器\","
                        + "\"versionCode\":300,\"videoId\":\"1234\",\"videoNum\":\"3\",\"videoType\":\"tv\",\"playType\":1}]}");
                final Intent[] sent = new Intent[1];
                Playback.waitFor(() -> {
                    if (receiver) {
                        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
                        sent[0] = broadcasts.isEmpty() ? null : broadcasts.get(broadcasts.size() - 1);
                    } else {
                        sent[0] = shadowOf(app).getNextStartedActivity();
                    }
                    return sent[0] != null;
                });
                List<ResolveInfo> reached = receiver ? pm.queryBroadcastReceivers(sent[0], 0) : pm.queryIntentActivities(sent[0], 0);
                assertEquals(player[0], 1, reached.size());
                ComponentName target = receiver ? new ComponentName(reached.get(0).activityInfo.packageName, reached.get(0).activityInfo.name)
                        : new ComponentName(reached.get(0).activityInfo.packageName, reached.get(0).activityInfo.name);
                assertEquals(component, target);
                assertTrue(player[0] + ": " + sent[0].toUri(0), sent[0].toUri(0).contains("1234"));
                // the phone is told the play started, and whether the TV is muted
                JSONObject started = Playback.receive(phone, 13);
                assertEquals(player[0], started.getString("packageName"));
                assertTrue(started.has("isMute"));
            }
        }
    }

    @Test
    public void aMovieWithoutEpisodeNumberDoesNotStopTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        TvServer server = new TvServer();
        try (Socket phone = server.connect()) {
            TvServer.installApp("net.myvst.v2", "net.myvst.v2", 300);
            ComponentName component = new ComponentName("net.myvst.v2", "com.vst.allinone.vod.PlayActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme("vst");
            shadowOf(pm).addActivityIfNotPresent(component);
            shadowOf(pm).addIntentFilterForActivity(component, filter);
            // a movie: no episode number, so VST is not started
            Playback.send(phone, 1, "{\"playList\":[{\"packageName\":\"net.myvst.v2\",\"appName\":\"播放器\","
                    + "\"versionCode\":300,\"videoId\":\"1234\",\"videoType\":\"movie\",\"playType\":1}]}");
            // the next request on the same connection is still served
            Playback.send(phone, 1, "{\"playList\":[{\"packageName\":\"net.myvst.v2\",\"appName\":\"播放器\","
                    + "\"versionCode\":300,\"videoId\":\"1234\",\"videoNum\":\"3\",\"videoType\":\"tv\",\"playType\":1}]}");
            assertEquals("net.myvst.v2", Playback.receive(phone, 13).getString("packageName"));
            assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("setnum", 0));
        }
    }
}
