package com.braderio.t9ikandian.core.manager.city;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.entity.WeatherInfo;
import com.braderio.t9ikandian.util.JsonUtils;

/**
 * 城市: the city the weather is shown for, kept between starts, and the way to the weather screen.
 */
public class CityManager {
    private static final String PREFS = "city_manager";
    private static final String KEY_CITY_NAME = "city_name";
    private static final CityManager INSTANCE = new CityManager();

    public static CityManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApp.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved city, "" before the weather has named one.
     */
    public String getCityName() {
        return prefs().getString(KEY_CITY_NAME, "");
    }

    public void saveCityName(String cityName) {
        prefs().edit().putString(KEY_CITY_NAME, cityName).apply();
    }

    /**
     * Opens the calendar and weather screen with the weather given as JSON.
     */
    public void startCalendarWeatherActivity(Context context, String weatherJson) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity");
        intent.putExtra("weather_info", JsonUtils.fromJson(weatherJson, WeatherInfo.class));
        context.startActivity(intent);
    }
}
