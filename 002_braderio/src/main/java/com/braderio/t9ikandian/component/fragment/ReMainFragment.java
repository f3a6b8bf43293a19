/*
 * Drives a TV home panel with a rotating large featured video tile, two small featured tiles, a
 * weather tile and a QR code image. initData requests the hot-play list, and once the big list is
 * non-empty and the small list has at least two entries it fills the tiles and starts a timer that
 * changes the big tile every 5 seconds through the handler. Selecting a tile by click or by D-pad
 * center/Enter stores selectedItem. If a client device is connected, the item plays at once;
 * otherwise a QR code dialog opens, and closing it plays the item anyway. Weather is fetched on
 * every onStart, and the parsed WeatherInfo is kept for the weather tile's click. bigIndex is
 * shared by the rotation and by selection, so the big tile always selects the entry it is
 * currently showing.
 */
package com.braderio.t9ikandian.component.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.application.TvServiceApp;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.base.entity.WeatherInfo;
import com.braderio.t9ikandian.component.utils.percent.ProportionImageView;
import com.braderio.t9ikandian.component.view.FitTextView;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.tools.calendar.util.CalendarHelper;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;
import com.braderio.t9ikandian.tv.common.NoClientPlayHelper;
import com.braderio.t9ikandian.tv.common.manager.QRCodeLoader;
import com.braderio.t9ikandian.tv.component.dialog.QRCodeDialog;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.HotPlayInfo;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ReMainFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener {
    private String logTag = "ReMainFragment";
    private ProportionImageView weatherImage;
    private LinearLayout weatherErrorLayout;
    private ImageView smallFocusIcon1;
    private ImageView smallFocusIcon2;
    private ImageView bigFocusIcon;
    private RelativeLayout bigLayout;
    private RelativeLayout smallLayout1;
    private RelativeLayout smallLayout2;
    private com.braderio.t9ikandian.component.utils.percent.ProportionLinearLayout weatherLayout;  //天气区域
    private FitTextView cityText;
    private FitTextView tempText;
    private FitTextView weatherTip;
    private ImageView qrCodeImage;
    /**
     * Last parsed weather response. It stays null until fetchWeather parses a body, and it is
     * passed as an extra when the weather tile is clicked.
     */
    private WeatherInfo weatherInfo;


    @Override
    protected int getLayoutResource() {
        return R.layout.cl;
    }

    /**
     * Shows the QR code in two stages. It first loads the URL from CommonUtils2 when that URL is
     * non-empty, with a placeholder drawable. It then requests a fresh code through QRCodeLoader,
     * whose callback puts in the returned bitmap, or the placeholder on error.
     */
    private void loadQrCode() {
        String url = CommonUtils2.getQrCodeUrl(getActivity());
        if (!"".equals(url)) {
            ImageLoader.load(getActivity(), url, qrCodeImage, R.mipmap.e6);
        }
        // Kept in a field so that onDestroy can call setShowing(false) on it.
        qrCodeLoader = new QRCodeLoader(getActivity());
        qrCodeLoader.setCallback(new QRCodeLoader.QRCodeCallback() {
            @Override
            public void onQrLoaded(Bitmap bitmap) {
                qrCodeImage.setImageBitmap(bitmap);
            }

            @Override
            public void onError() {
                qrCodeImage.setImageResource(R.mipmap.e6);
            }
        });
        qrCodeLoader.requestQrCode(getActivity(), "https://www.tvportal.example/jitvui/action/channel/findcodeImg.action");
    }




    @Override
    protected void initView(View view) {
        weatherImage = (ProportionImageView) view.findViewById(R.id.ol);
        qrCodeImage = (ImageView) view.findViewById(R.id.od);
        smallCover1 = (ImageView) view.findViewById(R.id.or);
        smallCover2 = (ImageView) view.findViewById(R.id.ov);
        bigCover = (ImageView) view.findViewById(R.id.om);
        smallTitle1 = (TextView) view.findViewById(R.id.ot);
        smallTitle2 = (TextView) view.findViewById(R.id.ox);
        bigTitle = (TextView) view.findViewById(R.id.op);
        bigRemark = (TextView) view.findViewById(R.id.oo);
        smallFocusIcon2 = (ImageView) view.findViewById(R.id.ow);
        smallFocusIcon1 = (ImageView) view.findViewById(R.id.os);
        bigFocusIcon = (ImageView) view.findViewById(R.id.on);
        bigLayout = (RelativeLayout) view.findViewById(R.id.oe);
        smallLayout1 = (RelativeLayout) view.findViewById(R.id.oq);
        smallLayout2 = (RelativeLayout) view.findViewById(R.id.ou);
        weatherLayout = (com.braderio.t9ikandian.component.utils.percent.ProportionLinearLayout) view.findViewById(R.id.og);
        cityText = (FitTextView) view.findViewById(R.id.oi);
        tempText = (FitTextView) view.findViewById(R.id.oh);
        weatherErrorLayout = (LinearLayout) view.findViewById(R.id.oj);
        weatherTip = (FitTextView) view.findViewById(R.id.ok);


        bigLayout.setOnClickListener(this);
        smallLayout1.setOnClickListener(this);
        smallLayout2.setOnClickListener(this);

        bigLayout.setOnFocusChangeListener(this);
        smallLayout1.setOnFocusChangeListener(this);
        smallLayout2.setOnFocusChangeListener(this);

        bigLayout.setOnKeyListener(this);
        smallLayout1.setOnKeyListener(this);
        smallLayout2.setOnKeyListener(this);

       weatherLayout.setOnClickListener(this);
    }

    /**
     * Returns 1 when ClientManager reports at least one connected client and 0 otherwise.
     * handleSelected compares the result with 1.
     */
    private int hasConnectedDevice() {
        int connectedDevice = ClientManager.getInstance().getConnectedCount();
        return connectedDevice > 0 ? (1) : (0);
    }

    @Override
    protected void initData() {
        fetchHomePlayInfo();
        loadQrCode();
        handler = new Handler();
        // Without a network connection the weather tile switches to its error state at once.
        // fetchWeather still runs in onStart.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            weatherErrorLayout.setVisibility(View.VISIBLE);
            weatherImage.setBackgroundResource(R.mipmap.e5);
            weatherTip.setText("未获取到天气");
        }
    }

    /**
     * Time of the last hot-play request in milliseconds. It starts at 0, so the first call always
     * goes through.
     */
    private long lastRequestTime;

    private void fetchHomePlayInfo() {
        long now = System.currentTimeMillis();
        // Allows at most one request per 8 seconds. For example, after a request at t=10000, a
        // call at t=17999 returns here and one at t=18000 proceeds. Repeated key presses on an
        // unloaded tile are therefore throttled.
        if (now - lastRequestTime < 8000) {
            return;
        }
        // The timestamp is recorded before the call is sent, so a failed request also blocks
        // retries for 8 seconds.
        lastRequestTime = now;
        // The scalars converter hands the body over as a raw String, which JsonUtils then parses
        // into HotPlayInfo.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(RetrofitClient.client()).callbackExecutor(RetrofitClient.mainThread())
                .baseUrl("https://www.tvportal.example/jitvui/")
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<String> call = service.getHomePlayInfo(0 + "");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(logTag, "getHomePlayInfo onResponse");
                // Retrofit gives a null body for an unsuccessful response, and in that case the
                // lists keep their previous values.
                String body = response.body();
                if (body != null) {
                    HotPlayInfo hotPlayInfo = JsonUtils.fromJson(body, HotPlayInfo.class);
                    if (hotPlayInfo == null) {
                        return;
                    }
                    List<HotPlayInfo.ListBeanX> list = hotPlayInfo.getList();
                    if (list == null) {
                        return;
                    }
                    // Sections are matched by their type string, and equals is called on
                    // getType(), so each section is expected to carry a type. A later section of
                    // the same type replaces an earlier one, and sections of other types are
                    // ignored.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType().equals("bigHorizonVideo")) {
                            bigImageList = list.get(i).getList();
                            Log.d(logTag, "bigImageResouce = " + bigImageList.size());
                        } else if (list.get(i).getType().equals("smallHorizonVideo")) {
                            smallImageList = list.get(i).getList();
                            Log.d(logTag, "smallImageResouce = " + smallImageList.size());
                        }
                    }
                    // Called even when neither type was found. refreshHotViews then returns early
                    // because the lists are still incomplete.
                    refreshHotViews();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(logTag, "getHomePlayInfo onFailure");
            }
        });
    }



    /**
     * Featured items from the last parsed response, null until then. bigImageList feeds the big
     * tile and its rotation, and the first two entries of smallImageList feed the two small tiles.
     */
    private List<HotPlayInfo.ListBeanX.ListBean> bigImageList;
    private List<HotPlayInfo.ListBeanX.ListBean> smallImageList;
    /**
     * Created in initData. BannerRotateTask uses it to move its view updates from the Timer thread
     * onto the thread that ran initData.
     */
    private Handler handler;
    private ImageView smallCover1;
    private ImageView smallCover2;
    private ImageView bigCover;
    private TextView smallTitle1;
    private TextView smallTitle2;
    private TextView bigTitle;
    private TextView bigRemark;

    /**
     * Fills the three tiles from the first list entries, with fallback drawables while the images
     * load, then starts the big-tile rotation.
     */
    private void refreshHotViews() {
        // Needs a non-empty big list and at least two small items, because index 0 of the big list
        // and indexes 0 and 1 of the small list are read below.
        if (isListIncomplete() || TvServiceApp.sContext == null) {
            return;
        }
        ImageLoader.load(TvServiceApp.sContext, smallImageList.get(0).getImg(),
                smallCover1, R.mipmap.t);
        ImageLoader.load(TvServiceApp.sContext, smallImageList.get(1).getImg(),
                smallCover2, R.mipmap.t);
        ImageLoader.load(TvServiceApp.sContext, bigImageList.get(0).getImg(),
                bigCover, R.mipmap.s);
        smallTitle1.setText(smallImageList.get(0).getResourceName());
        smallTitle2.setText(smallImageList.get(1).getResourceName());
        bigTitle.setText(bigImageList.get(0).getResourceName());
        bigRemark.setText(bigImageList.get(0).getRemark());
        // Rotation starts only when there is a second entry to rotate to. The null check keeps a
        // repeated response from starting a second timer. The first switch comes after 3 seconds,
        // then one every 5 seconds.
        if (bigImageList.size() >= 2 && rotateTimer == null) {
            rotateTimer = new Timer();
            rotateTimer.scheduleAtFixedRate(new BannerRotateTask(), 3000, 5000);
        }
    }

    /**
     * True when either list is missing or too short to fill the tiles. For example, with one small
     * item it returns true and nothing is drawn.
     */
    private boolean isListIncomplete() {
        return bigImageList == null || bigImageList.isEmpty() || smallImageList == null || smallImageList.size() < 2;
    }

    /**
     * Non-null while rotation is running. onDestroy cancels it and sets it back to null.
     */
    private Timer rotateTimer;

    /**
     * Runs on the Timer's background thread, so it only posts work to handler. Each tick advances
     * bigIndex and shows that entry, this time without a placeholder drawable.
     */
    private class BannerRotateTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Advancing bigIndex here also changes which item a click on the big tile
                    // selects.
                    int i = nextBigIndex();
                    ImageLoader.load(TvServiceApp.sContext, bigImageList.get(i).getImg(), bigCover);
                    bigTitle.setText(bigImageList.get(i).getResourceName());
                    bigRemark.setText(bigImageList.get(i).getRemark());
                }
            });
        }
    }

    private int bigIndex = 0;

    /**
     * Cycles through 0 to size-1 and then wraps. With three items, starting from 0, it yields 1,
     * 2, 0, 1 and so on. If a newer list is shorter than bigIndex+1, the else branch resets the
     * index to 0.
     */
    private int nextBigIndex() {
        if (bigIndex < bigImageList.size() - 1) {
            bigIndex++;
        } else {
            bigIndex = 0;
        }
        return bigIndex;
    }

    /**
     * The item chosen by the last click or key press. handleSelected, sendAddPlayRequest and the
     * dialog's close callback all read this field instead of taking a parameter, so a newer
     * selection changes what the close callback plays.
     */
    private HotPlayInfo.ListBeanX.ListBean selectedItem;

    /**
     * 对应图片封面点击事件，根据连接客户端情况判断：如果有连接则播放，否则弹出二维码
     */
    private void handleSelected(boolean showQrCode) {
            // With false, the click report and the connection check are skipped. The dialog's
            // close listener passes false, so closing the QR code dialog leads straight to
            // playback.
            if (!showQrCode) {
                playItem(selectedItem);
                sendAddPlayRequest();
            } else {
                // The click is reported only on the first, user-started pass, so the call from the
                // dialog's close listener does not count it a second time.
                ClickCountReporter.reportClick(selectedItem.getResourceName() + "", "lanmu");
                if (hasConnectedDevice() == 1) {
                    playItem(selectedItem);
                    sendAddPlayRequest();
                } else {
                    QRCodeDialog qrCodeDialog = new QRCodeDialog();
                    // Back presses and outside touches are both turned off for the dialog. The
                    // close listener set below is the path that leads on to playback.
                    qrCodeDialog.setCancelableOnBack(false);
                    qrCodeDialog.setCancelableOnOutside(false);
                    qrCodeDialog.setCoverUrl(selectedItem.getImg());
                    qrCodeDialog.show(getActivity().getSupportFragmentManager(), "");
                    qrCodeDialog.setOnCloseListener(new QRCodeDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            handleSelected(false);
                        }
                    });
                }
        }
    }

    @SuppressWarnings("rawtypes")
    private void sendAddPlayRequest() {
        ArrayList<String> deviceIdList = ClientManager.getInstance().getDeviceIds();
        if (deviceIdList == null || deviceIdList.size() == 0) {
            return;
        }
        StringBuffer deviceIdsStr = new StringBuffer();
        String devices = null;
        for (int i = 0; i < deviceIdList.size(); i++) {
            deviceIdsStr.append(deviceIdList.get(i));
        }
        // The device ids are sent as a JSON array string. For example, ids a and b become
        // ["a","b"].
        devices = new Gson().toJson(deviceIdList).toString();
        Log.e("devices", "devices = " + devices);
        RequestParams params = new RequestParams();
        params.method = 1;
        params.url.append("https://www.tvportal.example/jitvui/action/tv/play/addplay.action");
        params.params.put("deviceIds", devices);
        // resourceId is always taken from the first play resource, whatever playItem picked, and
        // reading it needs at least one entry.
        params.params.put("resourceId", selectedItem.getPlayResources().get(0).getId());
        params.params.put("resourceType", selectedItem.getResourceType());
        ApiRequest request = new ApiRequest(params,
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        Log.d("onResponse", o.toString());
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("onResponse", volleyError.toString());
                    }
                });
        // The request's own hashCode is used as its tag in RequestManager.
        RequestManager.add(request, Integer.valueOf(request.hashCode()));
    }

    /**
     * Picks one play resource for the item, copies its fields into a NewPlayPacket and hands that
     * packet to NoClientPlayHelper.
     */
    private void playItem(HotPlayInfo.ListBeanX.ListBean item) {
        NewPlayPacket playPacket = new NewPlayPacket();
        List<HotPlayInfo.ListBeanX.ListBean.PlayResourcesBean> playResources;
        playResources = item.getPlayResources();
        HotPlayInfo.ListBeanX.ListBean.PlayResourcesBean playResourcesBean = null;
        //优先已安装并且支持视频列表的item
        for (int i = 0; i < playResources.size(); i++) {
            // Each installed resource overwrites the choice. The loop stops at the first installed
            // one whose videoNum parses to a non-zero number. Take resources [A installed with
            // videoNum 0, B not installed, C installed with videoNum "x"]: A is chosen and kept
            // going, B is skipped, C is chosen, its parse fails and is ignored, and C stays chosen
            // as the last installed resource.
            if (isResourceInstalled(playResources.get(i))) {
                playResourcesBean = playResources.get(i);
                String videoNum = playResourcesBean.getVideoNum();
                try {
                    if (Integer.parseInt(videoNum) != 0) {
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        //没有已安装的资源取最后一个
        if (playResourcesBean == null) {
            // Ends on the last element by overwriting the choice each time. An empty list leaves
            // it null, and then nothing is played.
            for (int i = 0; i < playResources.size(); i++) {
                playResourcesBean = playResources.get(i);
            }
        }
        if (playResourcesBean != null) {
            playPacket.setAppId(playResourcesBean.getAppId());
            playPacket.setAppName(playResourcesBean.getAppName());
            playPacket.setAppSize(1L);
            playPacket.setDownloadUrl(playResourcesBean.getDownloadUrl());
            playPacket.setId(playResourcesBean.getId());
            playPacket.setLastIndex(playResourcesBean.getLastIndex());
            playPacket.setPackageName(playResourcesBean.getPackageName());
            playPacket.setPlayType(playResourcesBean.getPlayType());
            playPacket.setUrl(playResourcesBean.getUrl());
            playPacket.setVersionCode(playResourcesBean.getVersionCode());
            playPacket.setVideoNum(playResourcesBean.getVideoNum());
            playPacket.setVersionName(playResourcesBean.getVersionName());
            playPacket.setVideoId(playResourcesBean.getVideoId());
            playPacket.setPlayName(playResourcesBean.getPlayName());
            playPacket.setVideoType(playResourcesBean.getVideoType());
            NoClientPlayHelper.getInstance().play(getContext(), playPacket);
        }
    }

    /**
     * 判断这个资源是否已安装
     */
    private boolean isResourceInstalled(HotPlayInfo.ListBeanX.ListBean.PlayResourcesBean item) {
        // Any non-zero result from AppUtils.checkInstallState counts as installed, and the
        // resource's version code is passed along to that check.
        String packageName = item.getPackageName();
        int verCode = item.getVersionCode();
        return AppUtils.checkInstallState(getContext(), packageName, verCode) != 0;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            switch (v.getId()) {
                case R.id.oe:
                    if (bigImageList == null) {
                        fetchHomePlayInfo();
                        return true;
                    }
                    // bigIndex is checked against the current list because a newer response may
                    // have replaced it with a shorter list.
                    if (bigIndex >= bigImageList.size() || bigImageList.get(bigIndex) == null) {
                        return true;
                    }
                    selectedItem = bigImageList.get(bigIndex);
                    handleSelected(true);
                    return true;
                case R.id.oq:
                    if (smallImageList == null) {
                        fetchHomePlayInfo();
                        return true;
                    }
                    if (smallImageList.isEmpty() || smallImageList.get(0) == null) {
                        return true;
                    }
                    selectedItem = smallImageList.get(0);
                    handleSelected(true);
                    return true;
                case R.id.ou:
                    if (smallImageList == null) {
                        fetchHomePlayInfo();
                        return true;
                    }
                    // The second small tile needs the list to hold at least two entries.
                    if (smallImageList.size() < 2 || smallImageList.get(1) == null) {
                        return true;
                    }
                    selectedItem = smallImageList.get(1);
                    handleSelected(true);
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.oe:
                if (hasFocus) {
                    bigFocusIcon.setVisibility(View.VISIBLE);
                } else {
                    bigFocusIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.oq:
                if (hasFocus) {
                    smallFocusIcon1.setVisibility(View.VISIBLE);
                } else {
                    smallFocusIcon1.setVisibility(View.GONE);
                }
                break;
            case R.id.ou:
                if (hasFocus) {
                    smallFocusIcon2.setVisibility(View.VISIBLE);
                } else {
                    smallFocusIcon2.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oe:
                if (bigImageList == null) {
                    break;
                }
                if (bigIndex >= bigImageList.size() || bigImageList.get(bigIndex) == null) {
                    break;
                }
                selectedItem = bigImageList.get(bigIndex);
                handleSelected(true);
                return;
            case R.id.og:
                // The last WeatherInfo is passed on as it stands, which may still be null if no
                // weather has been parsed yet. The click is then reported under its own category.
                Intent intent = new Intent(getActivity(), CalendarWeatherActivity.class);
                intent.putExtra("weather_info", weatherInfo);
                startActivity(intent);
                ClickCountReporter.reportClick("天气", "gongneng");
                break;
            case R.id.oq:
                if (smallImageList == null) {
                    break;
                }
                if (smallImageList.isEmpty() || smallImageList.get(0) == null) {
                    break;
                }
                selectedItem = smallImageList.get(0);
                handleSelected(true);
                break;
            case R.id.ou:
                if (smallImageList == null) {
                    break;
                }
                if (smallImageList.size() < 2 || smallImageList.get(1) == null) {
                    break;
                }
                selectedItem = smallImageList.get(1);
                handleSelected(true);
                break;
        }
    }

    @Override
    public void onStart() {
        // Weather is fetched again every time the fragment starts, with no throttle, unlike the
        // hot-play list.
        super.onStart();
        fetchWeather();
        // Focus moves to the big tile 100 ms later, and only when the big tile has been bound and
        // MainFragment.sIsActive is true.
        if (bigLayout != null && MainFragment.sIsActive) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bigLayout.requestFocus();
                }
            }, 100);

        }
    }


    private QRCodeLoader qrCodeLoader;

    @Override
    public void onDestroy() {
        // Cancelling the timer and setting it to null stops further rotation posts.
        qrCodeLoader.setShowing(false);
        if (rotateTimer != null) {
            rotateTimer.cancel();
            rotateTimer = null;
        }
        super.onDestroy();
    }

    private void fetchWeather() {
        // Each call builds a fresh Retrofit instance and sends a full request URL that carries the
        // city name read from CalendarHelper.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(RetrofitClient.client()).callbackExecutor(RetrofitClient.mainThread())
                .baseUrl("https://www.tvportal.example/jitvui/")
                .build();
        ApiService service = retrofit.create(ApiService.class);
        String cityString = "https://www.tvportal.example/jitvui/get/weather.action?city=" + CalendarHelper.getCityName(BaseApp.sContext);
        Call<String> call = service.getWeather(cityString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The parse result is assigned to weatherInfo before the null check, so an
                // unparsable body also replaces the previously stored value.
                if (response != null) {
                    String body = response.body();
                    weatherInfo = JsonUtils.fromJson(body, WeatherInfo.class);
                    if (weatherInfo == null) {
                        return;
                    }
                    // The label joins city and weather type, so city X with type Y gives "X | Y".
                    // The separator keeps the label non-empty, so it is always set.
                    String cityName = weatherInfo.getCity() + " | " + weatherInfo.getWeatherType();
                    String curTemp = weatherInfo.getCurTemp();

                    if (!TextUtils.isEmpty(cityName)) {
                        cityText.setText(cityName);
                    }
                    if (!TextUtils.isEmpty(curTemp)) {
                        tempText.setText(curTemp);
                    }
                    if (!TextUtils.isEmpty(weatherInfo.getWeatherImgUrl())) {
                    ImageLoader.load(BaseApp.sContext, weatherInfo.getWeatherImgUrl(), weatherImage);
                    }
                    // The city reported by the server is saved through CalendarHelper.setCityName,
                    // but only while the fragment is still attached.
                    if (isAdded()){
                        CalendarHelper.setCityName(BaseApp.sContext, weatherInfo.getCity());
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The toast is shown only while the fragment still has an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取天气信息失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
