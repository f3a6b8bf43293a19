package com.braderio.t9ikandian.module.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.component.ToolsScreenTest;
import com.braderio.t9ikandian.core.manager.city.CityManager;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;
import com.braderio.t9ikandian.module.tools.component.activity.SelectCityActivity;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar and weather: the month, a day's details, the city's weather and films; picking another city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class CalendarWeatherTest extends ToolsScreenTest {
    static final String[] WEEKS = {"一", "二", "三", "四", "五", "六", "日"};

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The calendar's cell of the day in the month titled "2027年1月". */
    static View dayCell(RecyclerView calendar, String month, int day) {
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ViewGroup monthView = (ViewGroup) calendar.getChildAt(i);
            if (((TextView) monthView.getChildAt(0)).getText().toString().equals(month)) {
                ViewGroup grid = (ViewGroup) monthView.getChildAt(1);
                for (int j = 7; j < grid.getChildCount(); j++) {
                    if (((TextView) grid.getChildAt(j)).getText().toString().equals(String.valueOf(day))) {
                        return grid.getChildAt(j);
                    }
                }
            }
        }
        throw new AssertionError("no " + month + day);
    }

    @Test
    public void monthDayDetailsCityWeatherAndAnotherCity() throws Exception {
        write("jitvui/get/weather.action.json", ("[{\"params\": {\"city\": \"杭州\"}, \"body\": {\"city\": \"杭州\", \"weatherType\": \"多云\","
                + " \"curTemp\": \"21℃\", \"lowestTemp\": \"18℃\", \"highestTemp\": \"25℃\"}},"
                + " {\"params\": {\"city\": \"成都市\"}, \"body\": {\"city\": \"成都\", \"weatherType\": \"小雨\", \"curTemp\": \"15℃\"}}]")
                .getBytes("UTF-8"));
        record("jitvui/action/calendar/recommend.action", "{\"list\": [{\"id\": \"f1\", \"name\": \"影片一\", \"thedesc\": \"好看\","
                + " \"resource\": [{\"packageName\": \"com.molitv.android\", \"versionCode\": 3, \"appName\": \"播放器\","
                + " \"downloadUrl\": \"https://www.appserver.example/player.apk\", \"videoId\": \"v1\", \"videoNum\": \"1\"}]}]}");
        CityManager.getInstance().saveCityName("杭州");
        final CalendarWeatherActivity calendarWeather = Robolectric.buildActivity(CalendarWeatherActivity.class).setup().get();
        LocalDate today = LocalDate.now();

        // this month, and today's details
        assertEquals(today.getMonthValue() + "月", text(calendarWeather, R.id.tv_month));
        assertEquals(String.valueOf(today.getYear()), text(calendarWeather, R.id.tv_year));
        assertEquals(String.valueOf(today.getDayOfMonth()), text(calendarWeather, R.id.tv_day_weather_fr));
        assertEquals("星期" + WEEKS[today.getDayOfWeek().getValue() - 1], text(calendarWeather, R.id.tv_week_weather_fr));

        // the saved city's weather and the day's film
        waitFor(() -> "杭州".equals(text(calendarWeather, R.id.tv_city_weather_fr)));
        assertEquals("多云", text(calendarWeather, R.id.tv_weather_info_weather_fr));
        assertEquals("18℃~25℃", text(calendarWeather, R.id.tv_temp_range_weather_fr));
        final RecyclerView films = calendarWeather.findViewById(R.id.rv_film_weather_fr);
        waitFor(() -> films.getAdapter().getItemCount() == 1 && films.getChildCount() == 1);

        // another day: 1 January of this year
        RecyclerView calendar = calendarWeather.findViewById(R.id.mnCalendarVertical);
        calendar.scrollToPosition(12);
        idle(100);
        dayCell(calendar, today.getYear() + "年1月", 1).performClick();
        LocalDate newYear = LocalDate.of(today.getYear(), 1, 1);
        assertEquals("1", text(calendarWeather, R.id.tv_day_weather_fr));
        assertEquals("元旦", text(calendarWeather, R.id.tv_festival_weather_fr));
        assertEquals("星期" + WEEKS[newYear.getDayOfWeek().getValue() - 1], text(calendarWeather, R.id.tv_week_weather_fr));
        assertEquals(today.getYear() + "年1月", text(calendarWeather, R.id.tv_date_weather_fr));
        assertEquals("1月", text(calendarWeather, R.id.tv_month));

        // the film: its details with no phone connected, its player downloaded for a phone's request
        films.getChildAt(0).performClick();
        Intent detail = shadowOf(calendarWeather).getNextStartedActivity();
        // the full detail or the one with the pairing QR code, as the main tabs' setting says
        assertTrue(detail.getComponent().getClassName().endsWith("FilmDetailActivity"));
        assertEquals("f1", detail.getStringExtra("extra_film_id"));
        ClientManager.getInstance().putClient("127.0.0.1", null);
        films.getChildAt(0).performClick();
        Intent download = shadowOf(calendarWeather).getNextStartedService();
        // the services the app's start asked for come first
        while (!download.getComponent().getClassName().equals(DownloadManagerService.class.getName())
                || !download.hasExtra("extra_download_info")) {
            download = shadowOf(calendarWeather).getNextStartedService();
        }
        assertEquals("https://www.appserver.example/player.apk",
                ((DownloadInfo) download.getSerializableExtra("extra_download_info")).getDownloadUrl());
        // with the player installed, its control plays the film
        PackageInfo molitv = new PackageInfo();
        molitv.packageName = "com.molitv.android";
        molitv.versionCode = 3;
        molitv.applicationInfo = new ApplicationInfo();
        molitv.applicationInfo.packageName = molitv.packageName;
        shadowOf(calendarWeather.getPackageManager()).installPackage(molitv);
        ComponentName player = new ComponentName("com.molitv.android", "com.molitv.android.Play");
        shadowOf(calendarWeather.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(calendarWeather.getPackageManager()).addIntentFilterForActivity(player, new IntentFilter(Intent.ACTION_VIEW));
        films.getChildAt(0).performClick();
        Intent play = shadowOf(calendarWeather).getNextStartedActivity();
        assertEquals("com.molitv.android", play.getPackage());
        assertEquals("v1", play.getStringExtra("videoId"));
        assertEquals("准备播放，请观看电视", ShadowToast.getTextOfLatestToast());
        ClientManager.getInstance().removeClient("127.0.0.1");

        // another city: Zhejiang (the current city's province) first, then Sichuan's Chengdu
        calendarWeather.findViewById(R.id.prl_to_select_city_weather_fr).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(calendarWeather).getNextStartedActivityForResult();
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, toSelect.intent).setup().get();
        idle(100);
        assertEquals("杭州", text(select, R.id.tv_now_city_select_ac));
        RecyclerView provinces = select.findViewById(R.id.rv_province_select_city_ac);
        RecyclerView cities = select.findViewById(R.id.rv_city_select_city_ac);
        assertEquals("浙江省", ((TextView) provinces.getChildAt(0).findViewById(R.id.tv_name_item_city)).getText().toString());
        assertEquals(3, cities.getAdapter().getItemCount());
        provinces.getChildAt(4).performClick();
        idle(100);
        assertEquals("成都市", ((TextView) cities.getChildAt(0).findViewById(R.id.tv_name_item_city)).getText().toString());
        cities.getChildAt(0).performClick();
        assertEquals(true, select.isFinishing());
        shadowOf(calendarWeather).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> "成都".equals(text(calendarWeather, R.id.tv_city_weather_fr)));
        assertEquals("小雨", text(calendarWeather, R.id.tv_weather_info_weather_fr));
        assertEquals("成都市", CityManager.getInstance().getCityName());
    }
}
