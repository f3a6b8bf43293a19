/*
 * Shows the weather for a saved city, the details of one calendar date and a row of recommended
 * films, and plays or opens a film when its card is clicked. onCreateView reads the DateInfo
 * argument, builds the views and then loads data. initData reads the saved city, builds its own
 * Retrofit client and starts the weather and film requests, whose callbacks fill the views later.
 * Picking a city starts SelectCityActivity for a result, saves the returned city and reloads the
 * weather. A film click sends a play packet when a client is connected, and otherwise opens the
 * film by id.
 */
package com.braderio.t9ikandian.module.tools.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.util.AppUtil;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.entity.CalendarRecommendModel;
import com.braderio.t9ikandian.base.entity.FeatureDetailModel;
import com.braderio.t9ikandian.base.entity.WeatherInfo;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.module.tools.calendar.util.CalendarHelper;
import com.braderio.t9ikandian.module.tools.component.adapter.DayFilmAdapter;
import com.braderio.t9ikandian.module.tools.component.activity.SelectCityActivity;
import com.braderio.t9ikandian.module.tools.entity.DateInfo;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;
import com.braderio.t9ikandian.tv.common.NoClientPlayHelper;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.braderio.t9ikandian.module.tools.R;

public class WeatherFragment extends Fragment implements DayFilmAdapter.OnItemClickListener {
    /**
     * Date shown in the date panel. It is set from the arguments and replaced by refreshDate only
     * once the views exist.
     */
    private DateInfo dateInfo;
    private TextView dayText;
    private TextView weekText;
    private TextView festivalText;
    private TextView dateText;
    private TextView lunarText;
    private TextView tempText;
    private TextView updateTimeText;
    private TextView cityText;
    private TextView weatherInfoText;
    private TextView tempRangeText;
    private ImageView weatherIcon;
    /**
     * Set at the end of initViews; refreshDate ignores any date passed before that.
     */
    private boolean viewsReady;

    private PercentRelativeLayout selectCityLayout;
    private PercentRelativeLayout hasCityLayout;
    private PercentRelativeLayout noCityLayout;

    private RecyclerView filmRecycler;
    private DayFilmAdapter filmAdapter;
    /**
     * The same list instance the film adapter holds, so it is changed in place and never
     * reassigned.
     */
    private List<FeatureDetailModel.ResultBean> films = new ArrayList<>();
    private Retrofit retrofit;

    /**
     * Saved city name sent with the weather request; empty or null means none has been chosen.
     */
    private String city;

    /**
     * Passes the date through the arguments Bundle, and onCreateView reads it back under the same
     * key.
     */
    public static WeatherFragment newInstance(DateInfo dateInfo) {
        Bundle args = new Bundle();
        args.putSerializable("extra_date_info", dateInfo);
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            dateInfo = (DateInfo) bundle.getSerializable("extra_date_info");
        }

        View rootView = inflater.inflate(R.layout.fragment_weather, null);
        // initViews must run before initData, because initData calls refreshDate, which needs
        // viewsReady, and the request callbacks write into the views.
        initViews(rootView);
        initData();

        return rootView;
    }

    private void initViews(View rootView) {
        filmRecycler = (RecyclerView) rootView.findViewById(R.id.rv_film_weather_fr);
        filmRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filmAdapter = new DayFilmAdapter(films);
        filmAdapter.setOnItemClickListener(this);
        filmRecycler.setAdapter(filmAdapter);

        dayText = (TextView) rootView.findViewById(R.id.tv_day_weather_fr);
        weekText = (TextView) rootView.findViewById(R.id.tv_week_weather_fr);
        festivalText = (TextView) rootView.findViewById(R.id.tv_festival_weather_fr);
        dateText = (TextView) rootView.findViewById(R.id.tv_date_weather_fr);
        lunarText = (TextView) rootView.findViewById(R.id.tv_nongli_weather_fr);
        tempText = (TextView) rootView.findViewById(R.id.tv_temp_weather_fr);
        updateTimeText = (TextView) rootView.findViewById(R.id.tv_update_time_weather_fr);
        cityText = (TextView) rootView.findViewById(R.id.tv_city_weather_fr);
        weatherInfoText = (TextView) rootView.findViewById(R.id.tv_weather_info_weather_fr);
        tempRangeText = (TextView) rootView.findViewById(R.id.tv_temp_range_weather_fr);
        weatherIcon = (ImageView) rootView.findViewById(R.id.iv_weather_weather_fr);
        selectCityLayout = (PercentRelativeLayout) rootView.findViewById(R.id.prl_to_select_city_weather_fr);
        hasCityLayout = (PercentRelativeLayout) rootView.findViewById(R.id.prl_has_city_weather_fr);
        noCityLayout = (PercentRelativeLayout) rootView.findViewById(R.id.prl_has_not_city_weather_fr);
        final RelativeLayout cityFocusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_city_focus_weather_fr);
        // On first creation city is still null here, because initData reads it afterwards. The
        // no-city layout therefore shows until a weather response makes showWeather swap the two
        // layouts.
        if (TextUtils.isEmpty(city)) {
            hasCityLayout.setVisibility(View.GONE);
            noCityLayout.setVisibility(View.VISIBLE);
        } else {
            hasCityLayout.setVisibility(View.VISIBLE);
            noCityLayout.setVisibility(View.GONE);
        }
        selectCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSelectCityIntent = new Intent(getActivity(), SelectCityActivity.class);
                toSelectCityIntent.putExtra("extra_city", city);
                // onActivityResult matches request code 123, and the current city travels along as
                // the extra.
                startActivityForResult(toSelectCityIntent, 123);
            }
        });
        selectCityLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cityFocusLayout.setBackgroundResource(R.color.shape_to_sel_city_focus_bg);
                } else {
                    // Colour 0 is fully transparent, which clears the focus highlight.
                    cityFocusLayout.setBackgroundColor(0);
                }
            }
        });
        viewsReady = true;
    }

    private void initData() {
        city = CalendarHelper.getCityName(BaseApp.context);
        // A separate client with the scalars converter returns raw JSON strings for JsonUtils to
        // parse. It reuses the shared client's call factory and callback executor, so requests and
        // callbacks go through the same machinery as the shared client's.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl("https://www.tvportal.example/jitvui/")
                .callFactory(RetrofitClient.getRetrofit().callFactory()).callbackExecutor(RetrofitClient.getRetrofit().callbackExecutor())
                .build();

        loadWeather();
        loadFilms();
        // This runs after initViews has set viewsReady, so the argument date is drawn straight
        // away if it is not null.
        refreshDate(dateInfo);
    }

    private void loadFilms() {
        Call<String> call = retrofit.create(ApiService.class).getCalendarRecommend();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                // An empty body leaves the current cards in place.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                CalendarRecommendModel featureDetailModel = JsonUtils.fromJson(json, CalendarRecommendModel.class);
                if (featureDetailModel == null || featureDetailModel.getList() == null) {
                    return;
                }
                // The adapter sees new films only because the shared list's contents are replaced
                // and the adapter is then notified.
                films.clear();
                films.addAll(featureDetailModel.getList());
                filmAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void refreshDate(DateInfo dateInfo) {
        // A null date, or one that arrives before the views exist, is only logged; the stored date
        // is not replaced.
        if (viewsReady && dateInfo != null) {
            this.dateInfo = dateInfo;
            dayText.setText(this.dateInfo.getDay() + "");
            weekText.setText("星期" + this.dateInfo.getWeek());
            festivalText.setText(this.dateInfo.getFestival());
            dateText.setText(String.format("%s年%s月", this.dateInfo.getYear(), this.dateInfo.getMonth()));
            lunarText.setText(this.dateInfo.getArg1() + "【" + this.dateInfo.getChineseZodiac() + "】" + this.dateInfo.getLunarCalendar()); // 丙午年【马年】腊月初六
        } else {
            Log.w("WeatherFragment", "changeDate: 切换日期时，天气fragment的控件尚未初始化完成");
        }
    }

    /**
     * 加载当前城市的天气
     */
    private void loadWeather() {
        // A null city is sent as an empty parameter rather than as the text null.
        retrofit.create(ApiService.class).getWeather("https://www.tvportal.example/jitvui/get/weather.action?city=" + (city == null ? "" : city))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Skipped once the fragment has left its activity, so no toast or view
                        // update runs without one.
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        // A body that does not parse into WeatherInfo is reported with the same
                        // toast as a network failure.
                        WeatherInfo body = JsonUtils.fromJson(response.body(), WeatherInfo.class);
                        if (body == null) {
                            Toast.makeText(WeatherFragment.this.getActivity(), "获取天气信息失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                        } else {
                            showWeather(body);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(WeatherFragment.this.getActivity(), "获取天气信息失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showWeather(WeatherInfo weatherInfo) {
        cityText.setText(weatherInfo.getCity());
        weatherInfoText.setText(weatherInfo.getWeatherType());
        tempRangeText.setText(String.format("%s~%s", weatherInfo.getLowestTemp(), weatherInfo.getHighestTemp()));
        tempText.setText(weatherInfo.getCurTemp());
        updateTimeText.setText(weatherInfo.getUpdateInfo());
        ImageLoader.load(getActivity(), weatherInfo.getWeatherImgUrl(), weatherIcon);
        // Any parsed weather response switches to the has-city layout, whatever city the server
        // reports.
        hasCityLayout.setVisibility(View.VISIBLE);
        noCityLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent keeps the current city and skips the reload.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 123:
                city = data.getStringExtra("extra_city");
                // The city is saved before reloading, so the next initData picks it up too.
                CalendarHelper.setCityName(BaseApp.context, city);
                loadWeather();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position was captured when the card was bound, so it is checked against the current
        // list size.
        if (position < films.size()) {
            FeatureDetailModel.ResultBean film = films.get(position);
            if (film != null) {
                openFilm(film);
            }
        }
    }

    private void openFilm(FeatureDetailModel.ResultBean film) {
        ClickCountReporter.reportClick("日历影片", "gongneng");
        int playState = getPlayState();
        // getPlayState gives 1 when at least one client is connected. The film is then sent to
        // that client; otherwise FilmNavigator opens it by id.
        if (playState == 1) {
            playOnTv(film);
        } else {
            FilmNavigator.openFilm(getActivity(), film.getId());
        }
    }

    private int getPlayState() {
        int connectedCount = ClientManager.getInstance().getConnectedCount();
        return connectedCount > 0 ? 1 : 0;
    }

    private void playOnTv(FeatureDetailModel.ResultBean featureSelected) {
        NewPlayPacket playOnTvPacket = new NewPlayPacket();
        FeatureDetailModel.ResultBean.ResourceBean last = null;
        List<FeatureDetailModel.ResultBean.ResourceBean> resourceList = featureSelected.getResource();
        // 优先选择已安装且视频数不为0的资源
        for ( int i = 0; i < resourceList.size(); i++) {
            // Example: for [A not installed, B installed with videoNum "0", C installed with "12",
            // D], the loop stops at C. An installed resource whose count is 0 or does not parse
            // still becomes last, but the loop goes on.
            if (!isAppInstalled(resourceList.get(i))) {
                continue;
            }
            last = resourceList.get(i);
            String vodNum = last.getVideoNum();
            try {
                int intVodNum = Integer.parseInt(vodNum);
                if (intVodNum != 0) {
                    break;
                }
            } catch (Exception e) {
            }
        }
        // 没有已安装的资源时，使用最后一个资源
        if (last == null) {
            // For an empty resource list, last stays null and no packet is sent.
            for (int i = 0; i < resourceList.size(); i++) {
                last = resourceList.get(i);
            }
        }

        // Every packet field comes from the chosen resource except the app size, which is fixed at
        // 1.
        if (last != null) {
            playOnTvPacket.setAppId(last.getAppId());
            playOnTvPacket.setAppName(last.getAppName());
            playOnTvPacket.setAppSize(1L);
            playOnTvPacket.setDownloadUrl(last.getDownloadUrl());
            playOnTvPacket.setId(last.getId());
            playOnTvPacket.setLastIndex(last.getLastIndex());
            playOnTvPacket.setPackageName(last.getPackageName());
            playOnTvPacket.setPlayType(last.getPlayType());
            playOnTvPacket.setUrl(last.getUrl());
            playOnTvPacket.setVersionCode(last.getVersionCode());
            playOnTvPacket.setVideoNum(last.getVideoNum()); // 这里使用服务端下发的videoNum
            playOnTvPacket.setVersionName(last.getVersionName());
            playOnTvPacket.setVideoId(last.getVideoId());
            playOnTvPacket.setPlayName(last.getPlayName());
            playOnTvPacket.setVideoType(last.getVideoType());
            NoClientPlayHelper.getInstance().play(getActivity(), playOnTvPacket);
        }

    }

    private boolean isAppInstalled(FeatureDetailModel.ResultBean.ResourceBean resourceBean) {
        int checkMode = AppUtil.compareInstalledVersion(getActivity(), resourceBean.getPackageName(), resourceBean.getVersionCode());
        // Any result other than 0 from compareInstalledVersion counts as installed.
        return checkMode != 0;
    }
}
