package com.braderio.t9ikandian.module.film;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.module.film.activity.QrcodeFilmDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Where the tabs' videoDetails setting asks for it, a film opens in its detail with the pairing QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class QrcodeFilmEntryTest extends FilmScreenTest {

    @Test
    public void filmOpensInTheDetailWithTheQrCode() throws Exception {
        String cover = image("img/c.png");
        String qr = image("img/qr.png");
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电影\"}], \"videoDetails\": \"0\"}");
        record(API + "channel/findcodeImg.action", "{\"img\": {\"codeImg\": \"" + qr + "\"}}");
        record(API + "film/tab/films.action", "{\"list\": [{\"resourceType\": \"guanggao\", \"list\": ["
                + "{\"resourceId\": \"103\", \"relName\": \"战狼\", \"img\": \"" + cover + "\"}]}]}");
        write(API + "film/detail.action.json", "[{\"params\": {\"id\": \"103\"}, \"body\": {\"item\": {\"name\": \"战狼\","
                + " \"director\": \"吴京\", \"actor\": \"吴京\", \"year\": \"2015\", \"desc\": \"7\", \"content\": \"冷锋\","
                + " \"img\": \"" + cover + "\", \"type\": \"movie\"}, \"list\": []}}]");

        MainFilmTabActivity main = mainScreenAtTab(0);
        waitFor(() -> qr.equals(CommonUtils2.getQrCodeUrl(main)));
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        waitFor(() -> shownTexts(main.findViewById(R.id.rl)).contains("战狼"));
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        QrcodeFilmDetailActivity detail = (QrcodeFilmDetailActivity) startNext();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> shownTexts(root).contains("冷锋"));
        assertEquals("[战狼, 7., 0分, 吴京, 吴京, 2015, 冷锋, 手机扫码观看]", shownTexts(root).toString());
        ImageView qrImage = detail.findViewById(R.id.iv_qr_code_movie_detail);
        waitFor(() -> loadedFromServer(qrImage));
    }
}
