package com.braderio.m9ikandian.module.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.me.activity.LivePlayerSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LivePlayerSelectTest extends MeTestBase {

    @After
    public void noBox() {
        BoxManager.currentBox = null;
    }

    @Test
    public void livePlayerIsChosenForTheBox() throws Exception {
        File f = new File(folder.getRoot(), "api/live/source.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("[{\"params\": {\"boxId\": \"7\"}, \"body\": {\"result\": [{\"name\": \"电视家\"}, {\"name\": \"HDP直播\"}]}}]")
                .getBytes(StandardCharsets.UTF_8));
        BoxManager.currentBox = JsonUtils.fromJson("{\"boxId\": 7, \"boxName\": \"客厅\"}", DevInfo.class);
        openMeTab().callNative("livePlayer", null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LivePlayerSelectActivity activity = Robolectric.buildActivity(LivePlayerSelectActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(com.zsdgan.fjpsghish.R.id.rv_select_live_player_ac);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(com.zsdgan.fjpsghish.R.id.iv_check_tv_source).getVisibility());

        list.getChildAt(1).performClick();
        waitFor(() -> list.getChildAt(1).findViewById(com.zsdgan.fjpsghish.R.id.iv_check_tv_source).getVisibility() == View.VISIBLE);
        assertEquals("HDP直播", NotificationSettings.getPlayerNames(app)[0]);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(com.zsdgan.fjpsghish.R.id.iv_check_tv_source).getVisibility());
    }
}
