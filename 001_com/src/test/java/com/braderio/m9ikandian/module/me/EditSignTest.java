package com.braderio.m9ikandian.module.me;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.web.jsbridge.LoginJsBridge;
import com.braderio.m9ikandian.module.me.activity.EditSignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditSignTest extends MeTestBase {

    @Test
    public void signatureIsSavedAndAnEmptyOneRefused() throws Exception {
        record("api/user/sign", "{\"code\":0}");
        openMeTab().callNative("editSign", "http://127.0.0.1:" + server.port() + "/h5/me/sign.html");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditSignActivity.class, intent).setup().get();
        LoginJsBridge bridge = (LoginJsBridge) shadowOf(webView(edit.getWindow().getDecorView())).getJavascriptInterface("jsBridge");
        File posted = new File(folder.getRoot(), "_posted.jsonl");

        bridge.callNative("saveSign", "  ");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(posted.exists());

        bridge.callNative("saveSign", "爱看纪录片");
        waitFor(() -> "签名已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8).contains("爱看纪录片"));
        edit.finish();
        assertEquals(EditSignActivity.REFRESH_SIGN_RESULT, shadowOf(edit).getResultCode());
    }
}
