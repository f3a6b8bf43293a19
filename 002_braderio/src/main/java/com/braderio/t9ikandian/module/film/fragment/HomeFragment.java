/*
 * Home tab of the main screen: it shows a rotating banner, a QR code image, the current weather,
 * and tiles that open banner, weather, tools and settings screens. D-pad key listeners limit where
 * focus may move on a TV remote. newInstance stores the tab info in the arguments, and initData
 * reads it back, reports success at once and starts the QR code and banner requests. Weather is
 * requested from onStart only when the saved city name is empty or differs from the one shown. The
 * banner rotation runs on mHandler until onDestroy, and requestFocus restores the view recorded by
 * setLastFocusView.
 */
package com.braderio.t9ikandian.module.film.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.base.entity.WeatherInfo;
import com.braderio.t9ikandian.core.manager.city.CityManager;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.module.film.api.FilmService;
import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;
import com.braderio.t9ikandian.module.film.model.HomeBannerModel;
import com.braderio.t9ikandian.module.film.model.QrCodeUrlModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.braderio.t9ikandian.module.film.R;

public class HomeFragment extends BaseMainTabFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "HomeFragment";

    private TextView tvCity, tvWeather, tvTemperature;
    private ImageView ivQrCode, ivWeather;
    private ImageSwitcher ivBanner;
    private View viewToolsFocus, viewSetFocus, viewWeatherFocus, viewBannerFocus;

    private MainTabInfo tabInfo;

    private WeatherInfo weatherInfo;

    /**
     * Focused view saved by setLastFocusView, preferred by requestFocus when the tab takes focus
     * again.
     */
    private View lastFocusView;
    private Handler mHandler = new Handler();
    /**
     * Set in onDestroy so that a banner reply arriving afterwards does not start a new rotation.
     */
    private boolean destroyed;

    public static HomeFragment newInstance(MainTabInfo tabInfo) {
        Bundle bundle = new Bundle();
        // Stored in the arguments rather than in a field, so initData can read it back with the
        // EXTRA_TAB_INFO key.
        bundle.putSerializable(EXTRA_TAB_INFO, tabInfo);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.home_fr;
    }

    @Override
    protected void initView(View rootView) {
        viewWeatherFocus = findView(R.id.view_weather_focus_bg);
        viewToolsFocus = findView(R.id.view_tools_focus_bg);
        viewSetFocus = findView(R.id.view_set_focus_bg);
        viewBannerFocus = findView(R.id.view_banner_focus_bg);

        ivQrCode = (ImageView) findView(R.id.iv_qr_code_home_fr);
        ivBanner = (ImageSwitcher) findView(R.id.iv_banner_home_fr);
        // Each child view the switcher creates fills it and stretches its image, so banner images
        // of any size cover the whole area.
        ivBanner.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                return imageView;
            }
        });
        List<Integer> banner = new ArrayList<>();
        banner.add(R.drawable.ic_film_qr_code);
        banner.add(R.drawable.ic_load_error_film_ui);
        banner.add(R.drawable.ic_more_album);
        banner.add(R.drawable.ic_set_main_film_tab);
        ivBanner.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in));
        ivBanner.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_out));

        tvCity = (TextView) findView(R.id.tv_city_home_fr);
        tvWeather = (TextView) findView(R.id.tv_weather_home_fr);
        tvTemperature = (TextView) findView(R.id.tv_temperature_home_fr);
        ivWeather = (ImageView) findView(R.id.iv_weather_home_fr);

        RelativeLayout rlBanner = (RelativeLayout) findView(R.id.rl_banner_home_fr);
        rlBanner.setOnClickListener(this);
        rlBanner.setOnFocusChangeListener(this);
        rlBanner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled here. Right moves focus through
                // FilmFocusHelper, and up is swallowed so focus cannot leave the banner upward.
                // Left posts a FocusStopEvent carrying the key code for an EventBus subscriber.
                // Any other key falls through to default handling.
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        FilmFocusHelper.focusRight(v);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        EventBus.getDefault().post(new FocusStopEvent(keyCode));
                        return true;
                    }
                }
                return false;
            }
        });

        RelativeLayout rlWeather = (RelativeLayout) findView(R.id.rl_weather_home_fr);
        rlWeather.setOnClickListener(this);
        rlWeather.setOnFocusChangeListener(this);
        rlWeather.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Down is swallowed on both its down and up events, so focus never leaves the
                // weather tile downward, while left is handled only on key-down.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    consumed = true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        EventBus.getDefault().post(new FocusStopEvent(keyCode));
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        RelativeLayout rlTools = (RelativeLayout) findView(R.id.rl_tools_home_fr);
        rlTools.setOnClickListener(this);
        rlTools.setOnFocusChangeListener(this);
        rlTools.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallows DPAD_DOWN on every action and leaves all other keys to default focus
                // handling.
                return keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
            }
        });

        RelativeLayout rlSet = (RelativeLayout) findView(R.id.rl_set_home_fr);
        rlSet.setOnClickListener(this);
        rlSet.setOnFocusChangeListener(this);
        rlSet.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Right is handled on key-down only. Because down is handled on any action, one
                // press of down calls focusDown once for its down event and again for its up
                // event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    FilmFocusHelper.focusRight(v);
                    return true;
                }
                // DPAD_DOWN is handled on any key action
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    FilmFocusHelper.focusDown(v);
                    return true;
                }
                return consumed;
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the tab info stored by newInstance; without arguments tabInfo stays null.
            tabInfo = (MainTabInfo) bundle.getSerializable(EXTRA_TAB_INFO);
        }
        // The status is reported as success straight away, before any of this tab's requests have
        // finished.
        requestStatusCallback(REQUEST_DATA_SUCCESS);
        // When offline, the weather area shows a no-network icon and message at once, and the QR
        // code and banner requests below are still sent.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ivWeather.setBackgroundResource(R.drawable.ic_no_network);
            tvWeather.setText("未获取到天气");
        }
        requestQrCode();
        requestBanner();
    }

    public void requestTabFilmData() {
    }

    @Override
    public void onClick(View v) {
        // Each tile opens a screen by class name inside BaseApp.packageName. The weather tile
        // passes the last loaded weatherInfo as JSON.
        int id = v.getId();
        if (id == R.id.rl_banner_home_fr) {
            Intent intent = new Intent();
            intent.setClassName(BaseApp.packageName, "com.braderio.t9ikandian.component.activity.MainBannerActivity");
            startActivity(intent);
        } else if (id == R.id.rl_weather_home_fr) {
            //  跳转至天气界面
            CityManager.getInstance().startCalendarWeatherActivity(getActivity(), JsonUtils.toJson(weatherInfo));
        } else if (id == R.id.rl_tools_home_fr) {
            Intent intent = new Intent();
            intent.setClassName(BaseApp.packageName, "com.braderio.t9ikandian.component.activity.TvToolsActivity");
            startActivity(intent);
        } else if (id == R.id.rl_set_home_fr) {
            Intent intent = new Intent();
            intent.setClassName(BaseApp.packageName, "com.braderio.t9ikandian.component.activity.SetActivity");
            startActivity(intent);
        }
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // Focused tiles grow to 1.1 times their size and the banner only to 1.04. Losing focus
        // returns the scale to 1.0 and hides the tile's focus background.
        float value = 1.1f;
        int id = v.getId();
        if (id == R.id.rl_weather_home_fr) {
            if (hasFocus) {
                viewWeatherFocus.setVisibility(View.VISIBLE);
            } else {
                viewWeatherFocus.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_banner_home_fr) {
            if (hasFocus) {
                value = 1.04f;
                viewBannerFocus.setVisibility(View.VISIBLE);
            } else {
                viewBannerFocus.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_tools_home_fr) {
            if (hasFocus) {
                viewToolsFocus.setVisibility(View.VISIBLE);
            } else {
                viewToolsFocus.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_set_home_fr) {
            if (hasFocus) {
                viewSetFocus.setVisibility(View.VISIBLE);
            } else {
                viewSetFocus.setVisibility(View.GONE);
            }
        }
        if (hasFocus) {
            // translationZ stays 1.0 in both cases, so only the scale animates.
            ViewCompat.animate(v).scaleX(value).scaleY(value).translationZ(1.0f).start();
        } else {
            ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
        }
    }

    /**
     * 请求二维码图片
     */
    private void requestQrCode() {
        RetrofitClient.create(FilmService.class).getQrCode(AppConfig.appId, AppConfig.versionCode + "", AppConfig.deviceId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The image is used only when the parsed model, its img part and the code
                        // image URL are all present; otherwise the current image stays.
                        QrCodeUrlModel qrCodeUrlModel = JsonUtils.fromJson(response.body(), QrCodeUrlModel.class);
                        if (qrCodeUrlModel != null && qrCodeUrlModel.getImg() != null && qrCodeUrlModel.getImg().getCodeImg() != null) {
                            String qrCodeUrl = qrCodeUrlModel.getImg().getCodeImg();
                            String lastImgUrl = CommonUtils2.getQrCodeUrl(context);
                            if (!lastImgUrl.equals(qrCodeUrl)) {
                                CommonUtils2.saveQrCodeUrl(context, qrCodeUrl);
                            }
                            // The QR code drawable serves as both placeholder and error image, so
                            // a failed load still shows a code graphic.
                            ImageLoader.load(BaseApp.instance, qrCodeUrl, ivQrCode,
                                    R.drawable.ic_film_qr_code, R.drawable.ic_film_qr_code, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * 请求天气数据
     */
    private void requestWeather() {
        // The current city name from CityManager is appended as the city query parameter.
        RetrofitClient.create(ApiService.class).getWeather("https://www.tvportal.example/jitvui/get/weather.action?city=" + CityManager.getInstance().getCityName())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null) {
                            String json = response.body();
                            // Kept in the field so the weather tile's click handler can pass the
                            // latest data to the weather screen.
                            weatherInfo = JsonUtils.fromJson(json, WeatherInfo.class);
                            if (weatherInfo != null) {
                                final String weatherTxt = weatherInfo.getCity() + " | " + weatherInfo.getWeatherType();
                                final String temperature = weatherInfo.getCurTemp();
                                final String weatherImg = weatherInfo.getWeatherImgUrl();
                                final String city = weatherInfo.getCity();

                                // Saving the returned city and showing it in tvCity makes the two
                                // equal, so the next onStart skips a new weather request.
                                CityManager.getInstance().saveCityName(weatherInfo.getCity());

                                tvWeather.setText(weatherInfo.getWeatherType());
                                tvTemperature.setText(temperature);
                                tvCity.setText(city);
                                Activity activity = getActivity();
                                // The image load needs an attached activity. If the fragment has
                                // been detached, the texts are set but the icon is not loaded.
                                if (activity != null) {
                                    ImageLoader.load(activity, weatherImg, ivWeather,
                                            R.drawable.ic_loading_film_ui, R.drawable.ic_load_data_error_home_fr);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * 请求banner图片地址
     */
    private void requestBanner() {
        RetrofitClient.create(FilmService.class).getBanners().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                HomeBannerModel homeBannerModel = JsonUtils.fromJson(response.body(), HomeBannerModel.class);
                if (homeBannerModel != null) {
                    final List<String> banners = homeBannerModel.getResult();
                    if (banners != null && banners.size() > 0) {
                        // A single banner is loaded into the current view with no rotation. Two or
                        // more start a loop unless the fragment is already destroyed.
                        if (banners.size() == 1) {
                            // The cast holds because the factory in initView only creates
                            // ImageView children.
                            ImageLoader.load(BaseApp.instance, banners.get(0), (ImageView) ivBanner.getCurrentView(), 0, 0);
                        } else if (!destroyed) {
                            // cycle through the banners every 5 seconds
                            mHandler.post(new Runnable() {
                                // Per-runnable step counter. It lives as long as the posted
                                // runnable and starts at 0 for each new reply.
                                private int index;

                                @Override
                                public void run() {
                                    // The index counts steps and wraps by modulo: with three
                                    // banners, steps 0, 1, 2, 3, 4 show banners 0, 1, 2, 0, 1.
                                    String url = banners.get(index % banners.size());
                                    // The next image is loaded into the hidden view before
                                    // showNext, so the switch fades in the view that already holds
                                    // the new image.
                                    ImageLoader.load(BaseApp.instance, url, (ImageView) ivBanner.getNextView(), 0, 0);
                                    ivBanner.showNext();
                                    index++;
                                    // Re-posts itself every 5000 ms, and only onDestroy's
                                    // removeCallbacksAndMessages ends the loop.
                                    mHandler.postDelayed(this, 5*1000);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void requestFocus() {
        View rootView = getView();
        // getView is null before the view is created or after it is destroyed, so there is nothing
        // to focus.
        if (rootView == null) {
            Log.w(TAG, "backVideoFocus: rootView is null");
            return;
        }
        // The saved view is reused only while it is still focusable; otherwise the first focusable
        // view found searching downward is taken.
        if (lastFocusView != null && lastFocusView.isFocusable()) {
            lastFocusView.requestFocus();
        } else {
            ArrayList<View> childrens = rootView.getFocusables(View.FOCUS_DOWN);
            int size = childrens.size();
            if (size > 0) {
                View view = childrens.get(0);
                view.requestFocus();
                Log.d(TAG, "backVideoFocus: " + view.toString());
            } else {
                Log.w(TAG, "backVideoFocus: focusble view size is 0");
            }
        }
    }

    public void setLastFocusView() {
        View focus = rootView.findFocus();
        // A null result keeps the previously saved view, so calling this while nothing has focus
        // does not clear it.
        if (focus != null) {
            lastFocusView = focus;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Removes every pending callback, including the banner rotation runnable, so it stops
        // touching the switcher.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected MainTabInfo getTabInfo() {
        // Null until initData has read the arguments, or if none were set; tabShowStatics then
        // sends nothing.
        return tabInfo;
    }

    @Override
    public void onStart() {
        super.onStart();
        String cityName = CityManager.getInstance().getCityName();
        // For example, with a saved city of A and tvCity showing B or nothing, a request is made.
        // Once a reply shows A, later starts skip the request.
        if (TextUtils.isEmpty(cityName) || !TextUtils.equals(tvCity.getText().toString(), cityName)) {
            requestWeather();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
