package com.braderio.t9ikandian;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The home tab's cards, settings and tools among them, are each reached with the remote's arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeCardsKeysTest extends TvScreenTest {

    @Test
    public void eachCardIsReachedWithTheArrows() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [], \"shortVideo\": \"0\", \"splendidAlbum\": \"0\"}");
        final MainFilmTabActivity main = startMainScreen();
        final RecyclerView tabs = main.findViewById(R.id.i7);
        waitFor(() -> tabs.getChildCount() == 1 && tabs.getChildAt(0).hasFocus());

        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(R.id.rl_banner_home_fr, focused(main));
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(R.id.rl_set_home_fr, focused(main));
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(R.id.rl_tools_home_fr, focused(main));
        pressKey(main, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(R.id.rl_weather_home_fr, focused(main));
        pressKey(main, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertEquals(R.id.rl_banner_home_fr, focused(main));
    }

    private static int focused(MainFilmTabActivity main) {
        return main.getWindow().getDecorView().findFocus().getId();
    }
}
