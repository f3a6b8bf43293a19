package com.braderio.m9ikandian.component.service;

import android.app.Dialog;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.component.dialog.LoginOutDialog;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogOutMessageTest extends PushTestBase {

    @Test
    public void logOutMessageClearsLoginAndShowsDialog() throws Exception {
        AppPrefs.saveToken(app, "tk-7");
        startApp();
        push("{\"type\":\"cleanCookies\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginOutDialog);
        assertEquals("", AppPrefs.getToken(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok_push_progress_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logOutMessageWithNoScreenInFrontClearsLoginWithoutDialog() throws Exception {
        AppPrefs.saveToken(app, "tk-7");
        startApp();
        // the app in the background: no activity in front (the app keeps only a weak reference to it)
        AppContext.getInstance().addActivity(null);
        push("{\"type\":\"cleanCookies\"}");
        waitFor(() -> "".equals(AppPrefs.getToken(app)));
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginOutDialog);
    }
}
