package com.braderio.m9ikandian.component.service;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class UpdateMessageTest extends PushTestBase {

    @Test
    public void updateMessageShowsDialogThenDownloadsNewVersion() throws Exception {
        record("api/update/check", "{\"versionCode\": 168, \"versionName\": \"1.1\", \"url\": \"" + base + "/apk/m9i-2.apk\"}");
        byte[] apk = "m9i 1.1".getBytes(StandardCharsets.UTF_8);
        new File(folder.getRoot(), "apk").mkdirs();
        Files.write(new File(folder.getRoot(), "apk/m9i-2.apk").toPath(), apk);
        MainActivity main = startApp();
        push("{\"type\":\"updateTips\",\"versionCode\":168}");
        final ComDialog[] dialog = new ComDialog[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ComDialog) dialog[0] = (ComDialog) f;
            }
            return dialog[0] != null;
        });
        TextView ok = dialog[0].getDialog().findViewById(R.id.tv_right_com_dialog);
        assertEquals("现在去", ok.getText().toString());
        ok.performClick();
        final File downloaded = new File(app.getCacheDir(), "update.apk");
        waitFor(downloaded::exists);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }
}
