package com.braderio.t9ikandian.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.MainBannerActivity;
import com.braderio.t9ikandian.component.fragment.FragmentFeature;
import com.braderio.t9ikandian.component.fragment.TabModelFragment;
import com.braderio.t9ikandian.tv.component.dialog.QRCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.braderio.t9ikandian.component.FeedbackTest.loadedFromServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The banner page (from the home tab) with QR codes, the feature grid and the poster tab show the server's items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class BannerFeaturePosterTest extends HomeScreensTest {
    static final String[] IMAGES = {"eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0MzczMTc3OHwrfDI3MDc3Mg==",
            "eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc0NDQ2MnwrfDEzNzc4NA==", "eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc1Njg2NnwrfDM2MDcyMQ==",
            "eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc2ODM1OHwrfDU1NTE4Ng=="};

    @Test
    public void bannersFeaturesAndPosters() throws Exception {
        for (String name : IMAGES) {
            image("jitvfileserver/action/img/" + name);
        }
        record("jitvui/action/channel/findcodeImg.action", "{\"img\": {\"codeImg\": \"" + image("img/qr.png") + "\"}}");
        final MainFilmTabActivity main = startMainScreen();
        waitFor(() -> main.findViewById(R.id.rl_banner_home_fr) != null);
        idle(1000);
        main.findViewById(R.id.rl_banner_home_fr).performClick();
        final MainBannerActivity banners = (MainBannerActivity) startNext();
        final RecyclerView list = banners.findViewById(R.id.cj);
        waitFor(() -> list.getChildCount() > 0 && loadedFromServer((ImageView) list.getChildAt(0).findViewById(R.id.ro))
                && loadedFromServer((ImageView) list.getChildAt(0).findViewById(R.id.rq)));
        assertEquals(4, list.getAdapter().getItemCount());
        banners.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(100);
        final QRCodeDialog dialog = (QRCodeDialog) only(banners.getSupportFragmentManager().getFragments(), QRCodeDialog.class);
        waitFor(() -> loadedFromServer((ImageView) dialog.getView().findViewById(R.id.iv_qr_code_dialog)));

        record("jitvui/action/tvDvd/selectList.action", "{\"result\": [{\"name\": \"护眼\", \"cover\": \"" + image("img/f1.png")
                + "\"}, {\"name\": \"测速\", \"cover\": \"" + image("img/f2.png") + "\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentFeature.newInstance()).commitNow();
        final RecyclerView grid = host.findViewById(R.id.nw);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("[护眼, 测速]", HomeScreensTest.texts(grid).toString());

        main.getSupportFragmentManager().beginTransaction().add(R.id.i8, TabModelFragment.newInstance(null)).commitNow();
        final RecyclerView posters = main.findViewById(R.id.y7);
        waitFor(() -> posters.getChildCount() > 0 && loadedFromServer((ImageView) posters.getChildAt(0).findViewById(R.id.ro)));
        assertEquals(4, posters.getAdapter().getItemCount());
    }

    static Fragment only(List<Fragment> fragments, Class<?> type) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                found.add(f);
            }
        }
        assertTrue(found.size() == 1);
        return found.get(0);
    }
}
