package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchLinkTest extends StartTestBase {

    @Test
    public void linkOpensMainThenMovieOrLiveDetailOnItsUrl() throws Exception {
        AppPrefs.saveEnterState(app, 1);
        shadowOf(app).grantPermissions(PERMISSIONS);
        assertOpens(base + "/film?id=7", MovieDetailActivity.class);
        assertOpens(base + "/live?id=3&selectchannel=zhibotai", PlayLiveDetailActivity.class);
    }

    private void assertOpens(String url, Class<? extends SimpleWebActivity> detail) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jikandian://?url=" + url));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(8000).getComponent().getClassName());
        Intent next = nextStarted(1000);
        assertEquals(detail.getName(), next.getComponent().getClassName());
        SimpleWebActivity shown = Robolectric.buildActivity(detail, next).setup().get();
        WebView web = ((WebComponent) shown.findViewById(R.id.wc_simple_web)).getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
