package com.braderio.t9ikandian;

import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.base.common.CommonUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The home tab shows the banner, the pairing QR code and the weather that the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeTabServerDataTest extends TvScreenTest {

    @Test
    public void homeTabShowsServersBannerQrCodeAndWeather() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [], \"shortVideo\": \"0\", \"splendidAlbum\": \"0\"}");
        String qr = image("img/qr.png", 41, 41);
        record(API + "channel/findcodeImg.action", "{\"img\": {\"codeImg\": \"" + qr + "\"}}");
        record(API + "film/banner/list.action", "{\"result\": [\"" + image("img/b1.png", 32, 18) + "\", \""
                + image("img/b2.png", 32, 18) + "\"]}");
        record("jitvui/get/weather.action", "{\"city\": \"杭州\", \"weatherType\": \"多云\", \"curTemp\": \"21℃\","
                + " \"weatherImgUrl\": \"" + image("img/w.png", 12, 12) + "\"}");
        final MainFilmTabActivity main = startMainScreen();
        // the home tab is added once the tabs have come
        waitFor(() -> main.findViewById(R.id.tv_city_home_fr) != null
                && "杭州".equals(((TextView) main.findViewById(R.id.tv_city_home_fr)).getText().toString())
                && TvScreenTest.loadedFromServer((ImageView) main.findViewById(R.id.iv_qr_code_home_fr))
                && TvScreenTest.loadedFromServer((ImageView) ((ImageSwitcher) main.findViewById(R.id.iv_banner_home_fr)).getCurrentView()));
        assertEquals("多云", ((TextView) main.findViewById(R.id.tv_weather_home_fr)).getText().toString());
        assertEquals("21℃", ((TextView) main.findViewById(R.id.tv_temperature_home_fr)).getText().toString());
        assertEquals(qr, CommonUtils2.getQrCodeUrl(main));
    }
}
