package com.braderio.m9ikandian.module.me;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.activity.FeedBackSuccessActivity;
import com.braderio.m9ikandian.module.me.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends MeTestBase {

    @Test
    public void feedbackIsSentAndTheSuccessPageShows() throws Exception {
        String base = "http://127.0.0.1:" + server.port();
        openMeTab().callNative("feedback", base + "/h5/me/feedback.html");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertTrue(lastLoaded("http").startsWith(base + "/h5/me/feedback.html?") && lastLoaded("http").contains("&deviceType=Android"));
        WebView web = webView(feedback.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, lastLoaded("http"));
        assertNotNull(lastLoaded("javascript: getAPPVersion('M9ikandian1.0')"));

        // the page sent the feedback and opens the success page
        ((MeJsBridge) shadowOf(web).getJavascriptInterface("jsBridge")).callNative("feedbackSuccess", base + "/h5/me/feedback_ok.html");
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity success = Robolectric.buildActivity(FeedBackSuccessActivity.class, next).setup().get();
        assertTrue(lastLoaded("http").startsWith(base + "/h5/me/feedback_ok.html?"));
        assertNotNull(withText(success.getWindow().getDecorView(), "意见反馈"));
        withText(success.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(success.isFinishing());
    }
}
