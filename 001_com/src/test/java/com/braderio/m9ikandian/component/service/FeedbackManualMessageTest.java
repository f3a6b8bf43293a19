package com.braderio.m9ikandian.component.service;

import android.app.Notification;
import android.content.Intent;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.me.activity.PushMessageActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackManualMessageTest extends PushTestBase {

    @Test
    public void feedbackOpensMessageScreenAndManualItsWebPage() throws Exception {
        startApp();
        push("{\"type\":\"feedback\",\"name\":\"反馈有回复了\",\"url\":\"" + base + "/h5/reply.html\"}");
        push("{\"type\":\"manual\",\"name\":\"周末专题\",\"resourceType\":\"zhuanti\",\"url\":\"" + base + "/h5/topic.html\"}");
        List<Notification> shown = notified(2);
        assertOpens(shown, PushMessageActivity.class, base + "/h5/reply.html");
        assertOpens(shown, SimpleWebActivity.class, base + "/h5/topic.html");
    }

    private void assertOpens(List<Notification> shown, Class<? extends SimpleWebActivity> screen, String url) throws Exception {
        for (Notification n : shown) {
            Intent opened = tap(n);
            if (opened.getComponent().getClassName().equals(screen.getName())) {
                SimpleWebActivity page = Robolectric.buildActivity(screen, opened).setup().get();
                WebView web = ((WebComponent) page.findViewById(R.id.wc_simple_web)).getWebView();
                assertEquals(url, shadowOf(web).getLastLoadedUrl());
                return;
            }
        }
        throw new AssertionError("no notification opens " + screen.getSimpleName());
    }
}
