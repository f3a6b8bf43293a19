package com.braderio.m9ikandian.module.me;

import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;

import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAppTest extends MeTestBase {

    @Test
    public void appIsSharedToQq() throws Exception {
        record("short_url/shorten", "[{\"url_short\": \"http://127.0.0.1/s/1\"}]");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        openMeTab().callNative("shareFriends", null);
        Fragment me = main.getSupportFragmentManager().findFragmentById(R.id.fl_content_main);
        waitFor(() -> me.getChildFragmentManager().getFragments().size() == 1);
        final ShareSelectDialog dialog = (ShareSelectDialog) me.getChildFragmentManager().getFragments().get(0);

        // the share is ready once its thumbnail is made; then QQ shares through the SDK (none here: it fails)
        waitFor(() -> {
            dialog.getDialog().findViewById(R.id.rl_qq_sel_share_dialog).performClick();
            return !dialog.getDialog().isShowing();
        });
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        File posted = new File(folder.getRoot(), "_posted.jsonl");
        waitFor(posted::exists);
        String report = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("\"eventId\":\"78\"") && report.contains("\"label\":\"qq\""));
    }
}
