package com.braderio.m9ikandian.module.film;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.activity.SearchActivity;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends FilmTestBase {

    @Test
    public void typedAndVoiceQueriesOpenTheSearchPageWithTheQuery() throws Exception {
        MainActivity main = startMain().get();
        View film = filmTab(main).getView();
        EditText input = film.findViewById(R.id.et_search_film_bar);
        input.setText("流浪地球");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearchPage(shadowOf(main).getNextStartedActivity(), "流浪地球");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechManager.setRecognisedText("哪吒");
        film.findViewById(R.id.iv_voice_film_bar).performClick();
        assertSearchPage(shadowOf(main).getNextStartedActivity(), "哪吒");
    }

    private void assertSearchPage(Intent intent, String query) throws Exception {
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity page = start(SearchActivity.class, intent);
        String url = loadedUrl(page.getWindow().getDecorView(), base + "/h5/search.html");
        assertEquals(query, Uri.parse(url).getQueryParameter("keyword"));
    }
}
