package com.braderio.t9ikandian;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.base.common.PrefUtils;
import com.braderio.t9ikandian.component.activity.GuideActivity;
import com.braderio.t9ikandian.component.activity.SplashActivity;
import com.braderio.t9ikandian.module.film.fragment.HomeFragment;
import com.braderio.t9ikandian.module.film.fragment.MainTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Splash, guide, the main screen with the server's tabs; moving focus down the tabs shows each tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MainScreenStartTest extends TvScreenTest {

    @Test
    public void splashGuideThenMainScreenWithServerTabs() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电影\"}, {\"id\": \"tvs\", \"name\": \"电视台\"}],"
                + " \"shortVideo\": \"0\", \"splendidAlbum\": \"0\"}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        assertTrue(splash.isFinishing());
        Activity guide = startNext();
        assertTrue(guide instanceof GuideActivity);
        idle(2000);
        final MainFilmTabActivity main = (MainFilmTabActivity) startNext();
        final RecyclerView tabs = main.findViewById(R.id.i7);
        // the home tab first, the server's tabs after it, "电视台" left out
        waitFor(() -> tabs.getAdapter().getItemCount() == 2 && tabs.getChildCount() == 2);
        assertEquals("[首页, 电影]", TvScreenTest.shownTexts(tabs).toString());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("shouyeshouye");
        assertTrue(home instanceof HomeFragment && home.isVisible());

        assertTrue(tabs.getChildAt(0).hasFocus());
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        idle(400);
        Fragment films = main.getSupportFragmentManager().findFragmentByTag("dy");
        assertTrue(films instanceof MainTabFragment && films.isVisible());
        assertTrue(home.isHidden());
    }

    /** The device-id server answers an error status: the main screen still shows its tabs, the id stays to be asked again. */
    @Test
    public void deviceIdServerErrorKeepsTheMainScreen() throws Exception {
        new File(folder.getRoot(), API + "device/getDeviceId.action.json").delete();
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电影\"}], \"shortVideo\": \"0\", \"splendidAlbum\": \"0\"}");
        final MainFilmTabActivity main = startMainScreen();
        final RecyclerView tabs = main.findViewById(R.id.i7);
        waitFor(() -> tabs.getAdapter().getItemCount() == 2 && tabs.getChildCount() == 2);
        idle(1000);
        assertEquals("[首页, 电影]", TvScreenTest.shownTexts(tabs).toString());
        assertFalse(main.isFinishing());
        assertFalse(PrefUtils.isDeviceIdValid(main));
    }
}
