/*
 * Hosts a weather fragment and a calendar fragment in two containers of one layout, and passes
 * date selections to the weather side through showDateInfo. handleIntent stores a serialized
 * weather record from the launching intent, and initData creates and attaches both fragments.
 * onKeyDown lets DpadNavigator decide whether arrow keys are swallowed before the base activity
 * sees them.
 */
package com.braderio.t9ikandian.module.tools.component.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.entity.WeatherInfo;
import com.braderio.t9ikandian.module.tools.R;
import com.braderio.t9ikandian.module.tools.calendar.util.DpadNavigator;
import com.braderio.t9ikandian.module.tools.component.fragment.CalendarFragment;
import com.braderio.t9ikandian.module.tools.component.fragment.WeatherFragment;
import com.braderio.t9ikandian.module.tools.entity.DateInfo;

public class CalendarWeatherActivity extends BaseActivity{

    /**
     * Kept so showDateInfo can reach the fragment; it stays null until initData has run.
     */
    private WeatherFragment weatherFragment;
    private WeatherInfo weatherInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_weather;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        weatherFragment = WeatherFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().add(R.id.fr_content_weather_ac, weatherFragment).commit();

        CalendarFragment fragment = new CalendarFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fr_content_calendar_ac, fragment).commit();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Read from getIntent() under the key weather_info; a missing extra leaves the field null,
        // and the cast expects a WeatherInfo whenever the extra is present.
        weatherInfo = (WeatherInfo) getIntent().getSerializableExtra("weather_info");
    }

    /**
     * Does nothing for a null entity, and also does nothing when initData has not yet created the
     * weather fragment.
     */
    public void showDateInfo(DateInfo entity){
        if(entity==null){
            return;
        }
        if(weatherFragment!=null)
        weatherFragment.refreshDate(entity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("CalendarWeather", "keyCode: " + keyCode);
        // Each arrow key is consumed by returning true whenever DpadNavigator.shouldConsumeKey()
        // says so. Other keys, and arrow keys it lets through, go on to the base handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (DpadNavigator.shouldConsumeKey()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (DpadNavigator.shouldConsumeKey()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (DpadNavigator.shouldConsumeKey()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (DpadNavigator.shouldConsumeKey()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
