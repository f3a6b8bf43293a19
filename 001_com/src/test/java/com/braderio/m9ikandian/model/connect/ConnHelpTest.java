package com.braderio.m9ikandian.model.connect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.activity.SkyWorthHelpActivity;
import com.braderio.m9ikandian.component.activity.TvBrandConnHelpActivity;
import com.braderio.m9ikandian.module.me.activity.ConnHelpActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list's footer opens the connection help pages. */
public class ConnHelpTest extends ConnectTestBase {

    @Test
    public void footerLinksOpenTheHelpPages() throws Exception {
        showList();
        View footer = row(0);
        footer.findViewById(R.id.btn_help).performClick();
        Activity help = open(ConnHelpActivity.class);
        assertTrue(help.findViewById(R.id.wc_help_normal) != null);

        footer.findViewById(R.id.btn_select).performClick();
        Activity brand = open(TvBrandConnHelpActivity.class);
        brand.findViewById(R.id.tv_jump_out_tv_help_ac).performClick();
        Intent main = shadowOf(brand).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_can_search", false));

        footer.findViewById(R.id.btn_no_device).performClick();
        Activity noDevice = open(SkyWorthHelpActivity.class);
        WebView web = ((WebComponent) noDevice.findViewById(R.id.web_com_web)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("no_device_help") && url.endsWith("&deviceType=Android" + android.os.Build.VERSION.RELEASE));
    }

    private Activity open(Class<? extends Activity> type) {
        idle();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
