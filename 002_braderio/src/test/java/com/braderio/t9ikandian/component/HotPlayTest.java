package com.braderio.t9ikandian.component;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.fragment.MainFragment;
import com.braderio.t9ikandian.tv.component.dialog.QRCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.braderio.t9ikandian.component.BannerFeaturePosterTest.only;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's hot-play list comes from the server; a film picked with no phone connected shows the
 * QR dialog, and closing it plays the film in its installed player app through NoClientPlayHelper. The page sits
 * in the main screen's tab container (its host TvTabLayoutActivity is MainFilmTabActivity), as nothing adds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HotPlayTest extends HomeScreensTest {

    @Test
    public void hotPlayListPlaysAFilm() throws Exception {
        String source = "[{\"id\": \"r1\", \"appName\": \"泰捷\", \"packageName\": \"com.togic.livevideo\", \"versionCode\": 300,"
                + " \"videoId\": \"1234\", \"videoNum\": \"3\", \"videoType\": \"tv\", \"playType\": 1}]";
        record("jitvui/action/tv/hot/play.action", "{\"list\": ["
                + "{\"type\": \"bigHorizonVideo\", \"list\": [{\"resourceName\": \"大片\", \"remark\": \"热播\", \"playResources\": " + source + "}]},"
                + "{\"type\": \"smallHorizonVideo\", \"list\": [{\"resourceName\": \"小片一\", \"playResources\": " + source + "},"
                + " {\"resourceName\": \"小片二\", \"playResources\": " + source + "}]}]}");
        PackageInfo player = new PackageInfo();
        player.packageName = "com.togic.livevideo";
        player.versionCode = 300;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(player);
        ComponentName playActivity = new ComponentName("com.togic.livevideo", "com.togic.livevideo.PlayLoadActivity");
        shadowOf(pm).addActivityIfNotPresent(playActivity);
        shadowOf(pm).addIntentFilterForActivity(playActivity, new IntentFilter(Intent.ACTION_VIEW));

        final MainFilmTabActivity main = startMainScreen();
        main.getSupportFragmentManager().beginTransaction().add(R.id.i8, MainFragment.newInstance(0)).commitNow();
        idle(100);
        final TextView big = main.findViewById(R.id.op);
        waitFor(() -> "大片".equals(big.getText().toString()));
        assertEquals("小片二", ((TextView) main.findViewById(R.id.ox)).getText().toString());

        main.findViewById(R.id.oe).performClick();
        idle(100);
        QRCodeDialog dialog = (QRCodeDialog) only(main.getSupportFragmentManager().getFragments(), QRCodeDialog.class);
        dialog.getView().findViewById(R.id.btn_qr_code_close).performClick();
        idle(100);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityInfo reached = pm.resolveActivity(play, 0).activityInfo;
        assertEquals(playActivity, new ComponentName(reached.packageName, reached.name));
        assertEquals("1234", play.getStringExtra("intent.extra.PROGRAM_ID"));
        assertEquals(2, play.getIntExtra("intent.extra.CURRENT", -1));
    }
}
