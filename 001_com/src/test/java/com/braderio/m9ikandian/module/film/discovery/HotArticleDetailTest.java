package com.braderio.m9ikandian.module.film.discovery;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridge;
import com.braderio.m9ikandian.module.film.discovery.activity.HotArticleDetailActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotArticleDetailTest extends DiscoveryTestBase {

    @Test
    public void articleOpensItsPageAndIsShared() throws Exception {
        write("api/hot/articles.json", "[{\"body\":" + HotArticleListTest.articles(1, 3) + "}]");
        final RecyclerView list = openFindTab().getView().findViewById(R.id.rv_hot_article);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HotArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // read: its title takes the read colour
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_art_title);
        assertEquals(app.getResources().getColor(R.color.discovery_hot_article_list_title_read_color), title.getCurrentTextColor());

        ActivityController<HotArticleDetailActivity> controller = Robolectric.buildActivity(HotArticleDetailActivity.class, intent).create();
        final HotArticleDetailActivity detail = controller.get();
        assertEquals("作者1", ((TextView) detail.findViewById(R.id.tv_head_title)).getText().toString());
        WebView web = ((WebComponent) detail.findViewById(R.id.wv_article_detail)).getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(base + "/h5/hot_article.html?id=a1&") && page.contains("&networkStatus="));
        controller.start().resume().visible();

        // the page's share button: the share dialog, QQ shares through the SDK (none here: it fails)
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ((JsBridge) shadowOf(web).getJavascriptInterface("jsBridge")).callNative("share", null);
        waitFor(() -> !detail.getSupportFragmentManager().getFragments().isEmpty());
        Fragment fragment = detail.getSupportFragmentManager().getFragments().get(0);
        final ShareSelectDialog dialog = (ShareSelectDialog) fragment;
        waitFor(() -> {
            dialog.getDialog().findViewById(R.id.rl_qq_sel_share_dialog).performClick();
            return !dialog.getDialog().isShowing();
        });
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> posted().contains("\"label\":\"qq\"") && posted().contains("\"name\":\"作者1\""));
    }

    @Test
    public void authorWithPercentSignOpensTheArticle() throws Exception {
        // the author as the server sends it, plain text with a lone '%': shown as it is
        write("api/hot/articles.json", "[{\"body\":[{\"id\":\"a1\",\"headline\":\"热文1\",\"author\":\"100%影迷\",\"dummyVisits\":1}]}]");
        final RecyclerView list = openFindTab().getView().findViewById(R.id.rv_hot_article);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HotArticleDetailActivity.class.getName(), intent.getComponent().getClassName());

        HotArticleDetailActivity detail = Robolectric.buildActivity(HotArticleDetailActivity.class, intent).create().get();
        assertEquals("100%影迷", ((TextView) detail.findViewById(R.id.tv_head_title)).getText().toString());
    }
}
