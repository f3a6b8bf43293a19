package com.braderio.m9ikandian.module.me;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.login.LoginManager;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeRulesTest extends MeTestBase {

    @Test
    public void panLinksOpenTheirOwnPageOtherLinksStayInTheMePage() throws Exception {
        openMeTab();
        WebView web = webView(main.findViewById(R.id.fl_content_main));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/h5/me/other.html"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pan.baidu.com/s/1abc"));
        Intent pan = shadowOf(app).getNextStartedActivity();
        assertEquals(BaiduActivity.class.getName(), pan.getComponent().getClassName());
        assertEquals("https://pan.baidu.com/s/1abc", pan.getStringExtra("extra_navigate_url"));
    }

    @Test
    public void playRecordCacheKeepsTheLastGoodAnswerAndRecordsRefreshOnChange() throws Exception {
        AppPrefs.saveToken(app, "tk-9");
        record("api/play/record", "{\"list\": [\"流浪地球\"]}");
        openMeTab();
        final DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor(() -> db.getPlayRecord(FragmentMy.CACHE_PLAYRECORD).getmPlayRecordData() != null);
        Files.write(new File(folder.getRoot(), "api/play/record.json").toPath(),
                "[{\"status\": 500, \"body\": \"down\"}]".getBytes(StandardCharsets.UTF_8));
        record("api/user/info", "{\"nickName\":\"李四\"}");
        FragmentMy fragment = (FragmentMy) main.getSupportFragmentManager().findFragmentById(R.id.fl_content_main);
        fragment.onActivityResult(0, 0, null);
        waitFor(() -> db.getLoginInfo(FragmentMy.CACHE_HEADIMG).getmLoginInfoDBData() != null);
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals("{\"list\":[\"流浪地球\"]}", db.getPlayRecord(FragmentMy.CACHE_PLAYRECORD).getmPlayRecordData());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.onActivityResult(0, 0, null);
        WebView web = webView(fragment.getView());
        shadowOf(web).getWebViewClient().onPageFinished(web, lastLoaded("http"));
        assertEquals("javascript: recordByCache({\"list\":[\"流浪地球\"]})", lastLoaded("javascript: recordByCache"));

        LoginManager.getInstance().refresh(1);
        waitFor(() -> lastLoaded("javascript: refreshRecord()") != null);
    }
}
