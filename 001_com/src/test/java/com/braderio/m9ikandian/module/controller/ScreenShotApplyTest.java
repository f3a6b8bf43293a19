package com.braderio.m9ikandian.module.controller;

import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.dialog.ScreenShortApplyDialog;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV's screenshot request (packet 67) opens the remote with its dialog; on the remote, the dialog shows at once. */
public class ScreenShotApplyTest extends ControllerTestBase {

    @Test
    public void screenshotRequestShowsTheDialog() throws Exception {
        tvSends(67, "{}");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        NewControlActivity remote = opened(main, NewControlActivity.class);
        ScreenShortApplyDialog dialog = shown(remote);
        dialog.getView().findViewById(R.id.tv_ok_screen_short_apply_dialog).performClick();
        idle();
        assertNull(remote.getSupportFragmentManager().findFragmentByTag(""));

        tvSends(67, "{}");
        waitFor(() -> remote.getSupportFragmentManager().findFragmentByTag("") != null);
        assertTrue(shown(remote).getDialog().isShowing());
        assertNull(shadowOf(remote).peekNextStartedActivity());
    }

    private static ScreenShortApplyDialog shown(NewControlActivity remote) {
        ScreenShortApplyDialog dialog = (ScreenShortApplyDialog) remote.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }
}
