package com.braderio.t9ikandian.component;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.component.activity.SetActivity;
import com.braderio.t9ikandian.tv.component.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the home tab: update check (none, optional, forced), sound on/off, about and network rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingsTest extends HomeScreensTest {
    static final String UPDATE = "jitvui/version/channel/tvlatestversion.action";

    @Test
    public void settingsFromHomeTab() throws Exception {
        final MainFilmTabActivity main = startMainScreen();
        waitFor(() -> main.findViewById(R.id.rl_set_home_fr) != null);
        main.findViewById(R.id.rl_set_home_fr).performClick();
        final SetActivity set = (SetActivity) startNext();
        assertEquals("T9ikandian", ((TextView) set.findViewById(R.id.pl)).getText().toString());
        assertFalse(((TextView) set.findViewById(R.id.ps)).getText().toString().isEmpty());

        // no newer version on the server
        record(UPDATE, "{\"result\": 1, \"info\": {\"tvVersionCode\": 105, \"tvVersionName\": \"1.0\"}}");
        set.findViewById(R.id.p2).performClick();
        waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // an optional update: the dialog can be put off
        record(UPDATE, "{\"result\": 1, \"info\": {\"tvVersionCode\": 106, \"tvVersionName\": \"2.0\", \"description\": \"修复问题\"}}");
        set.findViewById(R.id.p2).performClick();
        waitFor(() -> updateDialog(set) != null && updateDialog(set).getView() != null);
        DialogFragment dialog = updateDialog(set);
        assertTrue(dialog.isCancelable());
        assertEquals("发现新版本 2.0", ((TextView) dialog.getView().findViewById(R.id.tv_update_version)).getText().toString());
        dialog.getView().findViewById(R.id.btn_update_later).performClick();
        idle(100);
        assertTrue(updateDialog(set) == null);

        // sound off and on again
        set.findViewById(R.id.p6).performClick();
        assertEquals("关闭", ((TextView) set.findViewById(R.id.p9)).getText().toString());
        assertFalse(CommonUtils2.isSoundOn(set));
        set.findViewById(R.id.p6).performClick();
        assertEquals("打开", ((TextView) set.findViewById(R.id.p9)).getText().toString());
        assertTrue(CommonUtils2.isSoundOn(set));
    }

    @Test
    public void forcedUpdateCannotBePutOffAndDownloadsTheNewVersion() throws Exception {
        final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        record(UPDATE, "{\"result\": 1, \"info\": {\"tvVersionCode\": 107, \"tvVersionName\": \"3.0\", \"mustUpdate\": true,"
                + " \"tvAddress\": \"http://127.0.0.1/t9i.apk\"}}");
        set.findViewById(R.id.p2).performClick();
        waitFor(() -> updateDialog(set) != null && updateDialog(set).getView() != null);
        DialogFragment dialog = updateDialog(set);
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_update_later).getVisibility());
        dialog.getView().findViewById(R.id.btn_update_now).performClick();
        DownloadManager downloads = (DownloadManager) set.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(updateDialog(set) != null);
    }

    static DialogFragment updateDialog(SetActivity set) {
        for (Fragment f : set.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateDialog) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
