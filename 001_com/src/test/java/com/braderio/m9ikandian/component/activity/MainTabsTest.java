package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends StartTestBase {

    @Test
    public void mainScreenShowsServerTabsWithIconsAndSwitches() throws Exception {
        new File(folder.getRoot(), "img").mkdirs();
        StringBuilder list = new StringBuilder();
        String[] names = {"影视", "发现", "电视"};
        for (int i = 0; i < names.length; i++) {
            for (String icon : new String[]{"t" + i, "t" + i + "_on"}) {
                Files.copy(Paths.get("src/main/res/drawable/ic_tab_clicked.png"), new File(folder.getRoot(), "img/" + icon + ".png").toPath());
            }
            list.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i]).append("\",\"clickedImg\":\"")
                    .append(base).append("/img/t").append(i).append("_on.png\",\"unClickedImg\":\"")
                    .append(base).append("/img/t").append(i).append(".png\"}");
        }
        record("api/bottom/tabs", "{\"list\":[" + list + "]}");
        AppPrefs.saveEnterState(app, 1);
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted(8000);
        File icons = new File(app.getCacheDir(), "image");
        for (int i = 0; i < 100 && (icons.list() == null || icons.list().length < 6); i++) Thread.sleep(50);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.ll_tabs_main);
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_name_main_tab)).getText().toString());
            assertTrue(((ImageView) tabs.getChildAt(i).findViewById(R.id.iv_icon_main_tab)).getDrawable() instanceof BitmapDrawable);
        }
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }
}
