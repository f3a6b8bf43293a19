/*
 * Runs the launch screen: it reads splash and ad settings plus push extras from the intent, checks
 * three runtime permissions and, once they allow, initializes the app once through initApp.
 * initApp reports the startup and fetches ad settings. That request's reply or failure triggers
 * loadData, which shows the cached splash image, starts background requests that refresh cached
 * settings, and begins either a countdown or, two seconds after the background is set, an SDK
 * splash ad. The countdown, the skip button and the ad callbacks all end in navigateNext, which
 * picks the next screen from the intent's data URI, the push type or first-launch state.
 * adFinished, elapsedSeconds and homeTabData are shared between the UI thread, the countdown
 * thread and network callbacks.
 */
package com.braderio.m9ikandian.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.braderio.m9ikandian.util.FileNameUtils;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.util.FileDownloader;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ActivityUtils;
import com.braderio.m9ikandian.base.CacheDirUtils;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.base.LogUtils;
import com.braderio.m9ikandian.base.PushManager2;
import com.braderio.m9ikandian.base.cache.CacheUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.cache.RequestCache;
import com.braderio.m9ikandian.base.data.remote.RetrofitProvider;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.BottomTabInfo;
import com.braderio.m9ikandian.base.entity.GetBottomTabModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.base.network.PushResult;
import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.common.base.AppHelper;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.UpdateChecker;
import com.braderio.m9ikandian.component.service.ImageSaveTask;
import com.braderio.m9ikandian.component.service.M9iService;
import com.braderio.m9ikandian.model.connect.device.BoxConnector;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.DepthManagementModel;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.me.activity.PushMessageActivity;
import com.zsdgan.fjpsghish.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements View.OnClickListener, SplashADListener {
    private static final String TAG = "SplashActivity";
    private final String LOG_TAG = "SplashActivity";
    /**
     * Set only in onDestroy; once it is true, navigateNext does nothing.
     */
    private boolean mFinished;
    private String pushType;
    private RelativeLayout rlSplashBg;
    private String navigateUrl;
    private boolean showFlag;
    private String homeTabData;
    private List<String> permissions;
    /**
     * Local path of the downloaded splash image, read from preferences in handleIntent.
     * showSplashImage uses it only if the file exists, and loadBootGraph may delete that file so a
     * later launch falls back to the built-in background.
     */
    private String splashImagePath;
    private LinearLayout llSplash;
    private SharedPreferences prefs;
    private ComDialog permissionDialog;

    private SplashAD splashAd;
    private final String AD_APP_KEY = "AD_SDK";
    private final int REQUEST_CODE_NAVIGATE = 12432;
    private final int PERMISSION_REQUEST_CODE = 1;
    private final int SKIP_TIME_SECONDS = 3;
    private final int AD_TIMEOUT_SECONDS = 4;
    private Handler mHandler = new Handler();
    private TextView countDownText;
    /**
     * Starts true so the first onStart, which follows initPage's own permission check, does not
     * check permissions a second time; onRequestPermissionsResult clears it.
     */
    private boolean firstStart = true;
    /**
     * Guards initApp so reporting, push setup and the ad-info request run at most once per
     * activity instance, even though several permission paths call it.
     */
    private boolean appInitialized = false;
    /**
     * 自动返回倒计时
     */
    public ScheduledExecutorService scheduler;
    private RelativeLayout countDownLayout;
    /**
     * Marks that the splash phase has ended. Countdown ticks return early once it is true, and
     * markAdFinished relies on it so only one of a tick and a skip click navigates.
     */
    private boolean adFinished = false;
    /**
     * Both flags are read from preferences in handleIntent; the ad-info reply may overwrite
     * adEnabled before loadData reads it.
     */
    private boolean splashEnabled = false;
    private boolean adEnabled = false;
    /**
     * Countdown ticks counted so far; it is read and incremented on the scheduler thread.
     */
    private int elapsedSeconds = 0;
    /**
     * Countdown length in seconds, 2 by default, replaced in loadData by the stored ad timeout
     * when one is saved.
     */
    private int totalSeconds = 2;
    /**
     * Set by showSplashImage only when the image loaded, the splash is enabled and ads are off.
     * Without it the countdown still runs, but the skip label is not updated.
     */
    private boolean showCountDown = false;

    /**
     * 设置布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    /**
     * 初始化
     */
    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // handleIntent must run first because it loads the preference flags that the later steps
        // read, and it starts the permission check that leads to initApp.
        handleIntent(getIntent());
        initViews();
    }

    @Override
    protected void onStart() {
        // Skipped on the first start, since initPage already checked permissions. On later starts,
        // such as a return from the settings screen, the check runs again.
        if (!firstStart) {
            requestPermissions();
            firstStart = false;
        }
        super.onStart();
    }

    /**
     * Collects whichever of phone state, external-storage write and fine location are still denied
     * into the permissions field, which onRequestPermissionsResult then shrinks. If none are
     * missing it goes straight to initApp; otherwise it asks for them with request code 4, the
     * code that the result handler checks.
     */
    private void requestPermissions() {
        permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.READ_PHONE_STATE);
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions.size() == 0) {
            initApp();
        } else {
            String[] permissionAry = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                String permission = permissions.get(i);
                permissionAry[i] = permission;
            }
            ActivityCompat.requestPermissions(SplashActivity.this, permissionAry, 4);
        }
    }

    /**
     * Sets up API constants, reports the startup, initializes push and then requests ad settings.
     * Everything else on this screen starts from that request's callback.
     */
    private void initApp() {
        if (appInitialized) {
            return;
        }
        appInitialized = true;
        ApiConstants.init(this);
        reportStartup(ApiConstants.BASE_URL, null);
        PushManager2.getInstance().init();

        loadAdvertInfo();
    }

    /**
     * Schedules a tick 100 ms after start and then one every second on a single background thread.
     * With totalSeconds 2, ticks at about 0.1 s and 1.1 s raise the count to 1 and then 2, and the
     * tick at about 2.1 s ends the splash.
     */
    private void startCountDown() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }

        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Once the ad, the skip button or onDestroy has ended the splash, the remaining
                // ticks do nothing; the scheduler itself is shut down only in onDestroy.
                if (adFinished) {
                    return;
                }
                if (elapsedSeconds == totalSeconds) {
                    // markAdFinished is the check-and-set that keeps this tick and a simultaneous
                    // skip click from both calling navigateNext.
                    if (markAdFinished()) {
                        navigateNext();
                    }
                } else {
                    if (showCountDown) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Computed when the UI thread runs this, which can be after the
                                // increment below, so it uses whatever elapsedSeconds holds then.
                                // With totalSeconds 2 and elapsedSeconds 1, the label shows the
                                // skip text followed by 2.
                                int mills = totalSeconds - elapsedSeconds + 1;
                                if (mills > 0) {
                                    countDownText.setText(getString(R.string.title_tv_skip) + " " + mills);
                                    Log.i(AD_APP_KEY, "==> " + mills);
                                }
                            }
                        });
                    }
                    ++elapsedSeconds;
                }
            }
        }, 100, 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Hands the version check to UpdateChecker; loadData calls this after starting its other
     * requests.
     */
    private void checkUpdate() {
        UpdateChecker checker = new UpdateChecker(this);
        checker.check();
    }


    @Override
    protected View createTitleBar() {
        return null;
    }

    /**
     * 初始化界面布局
     */
    protected void initViews() {
        rlSplashBg = (RelativeLayout) findView(R.id.rl_splash_bg);
        llSplash = (LinearLayout) findView(R.id.ll_splash);
        countDownText = (TextView) findView(R.id.tv_count_down);
        // This layout doubles as the skip button, and onClick matches its id.
        countDownLayout = (RelativeLayout) findView(R.id.rl_count_down);
        countDownLayout.setOnClickListener(this);
    }

    protected View getFooterView() {
        return null;
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Sets the background first, while the requests below all run asynchronously and report
        // back through callbacks.
        showSplashImage();
        startService(new Intent(this, M9iService.class));
        // Fills BoxManager's device list from the cached JSON, so it has entries before the
        // network reply arrives. The reply below replaces the list only when its JSON differs from
        // the cache.
        String deviceStr = AppPrefs.getDeviceInfo(this);
        if (!TextUtils.isEmpty(deviceStr)) {
            GetDeviceInfoModel deviceInfo = JsonUtils.fromJson(deviceStr, GetDeviceInfoModel.class);
            BoxManager.deviceList.clear();
            BoxManager.deviceList.addAll(deviceInfo.getResults());
        }
        ApiClient apiClient = new ApiClient(RetrofitProvider.getClient());
        apiClient.fetchDeviceInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleDeviceInfo((GetDeviceInfoModel) obj);
            }

            private void handleDeviceInfo(GetDeviceInfoModel deviceInfo) {
                if (deviceInfo != null && deviceInfo.getResults() != null) {
                    String temp = JsonUtils.toJson(deviceInfo);
                    if (!TextUtils.equals(temp, AppPrefs.getDeviceInfo(SplashActivity.this))) {
                        AppPrefs.setDeviceInfo(SplashActivity.this, temp);
                        BoxManager.deviceList.clear();
                        BoxManager.deviceList.addAll(deviceInfo.getResults());
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

        // Uses the first stored home-tab record as a fallback for homeTabData; the reply to
        // reportStartup may overwrite it later.
        loadHomeTabs();
        M9iApp.startCount = 0;
        ConnectManager.getInstance(this).connect();
        // Both push-device uploads only log their outcome; neither changes any state of this
        // screen.
        apiClient.uploadPushDevice(ApiConstants.BASE_URL, "android", new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                handlePushResult((PushResult) obj);
            }

            private void handlePushResult(PushResult pushResult) {
                LogUtils.d(LOG_TAG, "上传push设备信息： " + pushResult.toString());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtils.i(LOG_TAG, "上传push设备信息失败");
            }
        });
        apiClient.uploadRemotePushDevice(ApiConstants.getDeviceId(), "Android", new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                handlePushResult((PushResult) obj);

            }

            private void handlePushResult(PushResult pushResult) {
                LogUtils.d(LOG_TAG, "上传遥控版push设备信息： " + pushResult.toString());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtils.i(LOG_TAG, "上传遥控版push设备信息失败");
            }
        });

        apiClient.getBottomTabs("1", "Android", new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                handleTabData((String) obj);
            }

            // Stores the bottom-tab JSON when it differs from the cache, then fetches each tab's
            // normal and selected icons on a thread of their own. Each file is named by the
            // encoded last path segment plus .png, so an icon already saved under that name is not
            // downloaded again; a tab missing either URL is skipped.
            private void handleTabData(String tabData) {
                if (!TextUtils.isEmpty(tabData)) {
                    String bottoTabContent = AppPrefs.getBottomTabCache(SplashActivity.this);
                    if ("".equals(bottoTabContent) || !tabData.equals(bottoTabContent)) {
                        AppPrefs.setBottomTabCache(SplashActivity.this, tabData);
                    }
                    GetBottomTabModel bottomTabModel = JsonUtils.fromJson(tabData, GetBottomTabModel.class);
                    List<BottomTabInfo> tabDataList = bottomTabModel.getList();
                    if (tabDataList != null) {
                        for (final BottomTabInfo tab : tabDataList) {
                            final String dirPath = CacheDirUtils.getImageCacheDir(SplashActivity.this);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String unImgUrl = tab.getUnClickedImg();
                                    String clickImgUrl = tab.getClickedImg();
                                    if (!TextUtils.isEmpty(unImgUrl) && !TextUtils.isEmpty(clickImgUrl)) {
                                        String unClickedImgFileName = FileNameUtils.encodeFileName(unImgUrl.substring(unImgUrl.lastIndexOf("/") + 1)) + ".png";
                                        String clickedImgFileName = FileNameUtils.encodeFileName(clickImgUrl.substring(clickImgUrl.lastIndexOf("/") + 1)) + ".png";

                                        File unClickedImgFile = new File(CacheDirUtils.getImageCacheDir(SplashActivity.this), unClickedImgFileName);
                                        File clickedImgFile = new File(CacheDirUtils.getImageCacheDir(SplashActivity.this), clickedImgFileName);
                                        if (!unClickedImgFile.exists()) {
                                            FileDownloader.download(unImgUrl, new File(dirPath,
                                                    unClickedImgFileName));
                                        }

                                        if (!clickedImgFile.exists()) {
                                            FileDownloader.download(clickImgUrl, new File(dirPath,
                                                    clickedImgFileName));
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

        Call<String> call = ServiceFactory.createService(ApiService.class).getDepthStatus();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                int code = response.code();
                // Any 2xx or 3xx reply with a body is parsed and its status stored in preferences.
                // Other codes and failures leave the stored value as it was.
                if (code >= 200 && code < 400) {
                    String result = response.body();
                    if (result != null) {
                        DepthManagementModel model = JsonUtils.fromJson(result, DepthManagementModel.class);
                        Log.d(LOG_TAG, " show deep = " + model.status);
                        AppPrefs.setDepthStatus(SplashActivity.this, model.status);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

        checkUpdate();

        // A match on the package check hands control to HomeYkActivity after two seconds, so no
        // countdown is started.
        if (!handleYkPackage()) {
            String timeoutSeconds = AppPrefs.getAdTimeoutSeconds(AppContext.mContext);
            if (!TextUtils.isEmpty(timeoutSeconds)) {
                // Integer.valueOf throws NumberFormatException if the stored timeout is not a
                // plain integer.
                totalSeconds = Integer.valueOf(timeoutSeconds);
            }
            // With ads enabled the countdown is not started, so only the SDK ad callbacks end the
            // splash.
            if (!adEnabled) {
                startCountDown();
            }
        }
    }

    /**
     * Returns true only when the running package name equals the fixed name checked here. In that
     * case it reports the startup again, initializes the other push mode and opens HomeYkActivity
     * after 2000 ms, bypassing navigateNext.
     */
    private boolean handleYkPackage() {
        boolean handled = false;
        if ("com.braderio.m9ikandianyk".equals(getPackageName())) {
            reportStartup(ApiConstants.BASE_URL, null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, HomeYkActivity.class));
                    overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                    finish();
                }
            }, 2000);
            PushManager2.getInstance().initYk();
            handled = true;
        }
        return handled;
    }

    /**
     * 处理意图
     */
    protected void handleIntent(Intent intent) {
        // The splash and ad flags are read here, before showSplashImage and loadData use them. The
        // device connection starts on a background thread right away, and the permission dialog is
        // only built here, to be shown later if storage access is refused.
        splashImagePath = AppPrefs.getSplashImagePath(this);
        splashEnabled = AppPrefs.isSplashEnabled(this);
        adEnabled = AppPrefs.isAdEnabled(this);
        pushType = intent.getStringExtra("extra_push_type");
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        showFlag = intent.getBooleanExtra("show", false);
        connectDevice();
        showPermissionDialog();
        requestPermissions();
    }

    /**
     * Cancel dismisses the dialog and closes the activity. The other button opens the settings
     * screen, and the next onStart rechecks permissions on return.
     */
    private void showPermissionDialog() {
        permissionDialog = new ComDialog.Builder(this).setCancelText("取消").setOkText("设置").setTitle("提示")
                .setInfo("SDCard读写权限为必要权限，打开后才能完整体验9i看点服务哦！").build();
        permissionDialog.setListener(new ComDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                permissionDialog.dismiss();
                finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = AppHelper.getSettingsIntent(SplashActivity.this);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs BoxConnector.connect on a new thread so the UI thread does not wait for it.
     */
    private void connectDevice() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                new BoxConnector().connect(SplashActivity.this);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_NAVIGATE triggers a new permission check; other results are ignored.
        if (requestCode == REQUEST_CODE_NAVIGATE) {
            requestPermissions();
        }
    }

    /**
     * Handles request code 4 from requestPermissions. Granted entries are removed from the
     * permissions field. If only phone state or location are still denied, initApp still runs; if
     * storage write was refused, the dialog is shown after 500 ms instead. For example, granting
     * storage and location but refusing phone state leaves one entry, isNeedPermission stays true,
     * and initApp runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:

                // An empty result array, as Android delivers when the request is cancelled, is
                // ignored; the next onStart asks again.
                if (grantResults.length > 0) {
                    boolean isNeedPermission = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            this.permissions.remove(permissions[i]);
                        } else {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                                isNeedPermission = false;
                            }
                        }
                    }

                    if (this.permissions.size() == 0) {
                        initApp();
                    } else {
                        if (isNeedPermission) {
                            initApp();
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    permissionDialog.show(getSupportFragmentManager(), "");
                                }
                            }, 500);
                        }
                    }
                }
                break;
        }
        // After any result, each later onStart re-runs the permission check, for example on return
        // from system settings. If everything is granted, that calls initApp, which does nothing
        // after its first run.
        firstStart = false;

    }

    /**
     * Opens the guide with the home-tab JSON and closes the splash. It is chosen only on a first
     * launch, before the guide has been shown.
     */
    private void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("extra_tabinfos", homeTabData);
        startActivity(intent);
        finish();
    }

    /**
     * Chooses the next screen in this order: a data URI on the launching intent, a system push
     * with a URL, a feedback push, the first-launch guide, and otherwise MainActivity. In each
     * branch that opens a detail screen, MainActivity is started first so the detail screen sits
     * above it.
     */
    private void navigateNext() {
        if (!mFinished) {
            Bundle bundle = new Bundle();
            Uri uri = getIntent().getData();
            if (uri != null) {
                String param = uri.toString();
                // Strips the scheme prefix so the rest of the URI is passed on as the url extra; a
                // URI without that prefix is passed whole.
                String iamgeUrl = param.replace("jikandian://?url=", "");
                goToMain(bundle);
                if (iamgeUrl != null) {
                    Intent pushIntent = new Intent();
                    pushIntent.putExtra("url", iamgeUrl);
                    // A URL containing the selectchannel marker opens the live detail screen; any
                    // other URL opens the movie detail screen.
                    if (iamgeUrl.contains("selectchannel=zhibotai")) {
                        pushIntent.setClass(this, PlayLiveDetailActivity.class);
                    } else {
                        pushIntent.setClass(this, MovieDetailActivity.class);
                    }
                    startActivity(pushIntent);
                }
            } else if ("system".equals(pushType) && navigateUrl != null) {
                // Both MainActivity and the detail screen get the URL and the show flag.
                bundle.putString("extra_navigate_url", navigateUrl);
                bundle.putBoolean("show", showFlag);
                if (navigateUrl.contains("selectchannel=zhibotai")) {
                    goToMain(bundle);
                    Intent intent = new Intent(this, PlayLiveDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    goToMain(bundle);
                    Intent intent = new Intent(this, MovieDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else if ("feedback".equals(pushType)) {
                goToMain(bundle);
                // The URL is put into the bundle after goToMain has already copied the bundle into
                // MainActivity's intent, so only PushMessageActivity receives it.
                bundle.putString("extra_navigate_url", navigateUrl);
                Intent intent = new Intent(this, PushMessageActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (AppPrefs.getLaunchCount(this) < 1 && !CacheUtils.isGuideShown(this)) {
                goToGuide();
            } else {
                goToMain(bundle);
            }
        }
    }

    /**
     * Adds homeTabData, which is still null if neither the startup report nor the database
     * supplied tabs, then opens MainActivity and finishes the splash.
     */
    private void goToMain(Bundle bundle) {
        bundle.putString("extra_tabinfos", homeTabData);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Setting both flags makes later navigateNext calls and countdown ticks do nothing;
        // shutdown then stops future ticks.
        mFinished = true;
        adFinished = true;
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        super.onDestroy();
    }

    /**
     * 加载首页导航
     */
    private void loadHomeTabs() {
        // Takes the tab JSON from the first stored row only; a null or empty list leaves
        // homeTabData as it was.
        List<HomeTabDBInfo> homeTabList = DatabaseHelper.getInstance(this)
                .getHomeTabs();
        if (homeTabList != null && homeTabList.size() > 0) {
            HomeTabDBInfo homeTab = homeTabList.get(0);
            homeTabData = homeTab.getHometabData();
        }
    }

    /**
     * Sends the startup report with the session, channels, package name and push key. A non-empty
     * reply string becomes homeTabData, while an empty reply or a failure falls back to the
     * database copy.
     */
    private void reportStartup(String baseUrl, String channel) {
        String sessionId = ActivityUtils.getInstance(this)
                .getSessionId();
        new TidbitsRequest(RequestCache.getInstance(this), ApiClient.getInstance()).report(sessionId, baseUrl,
                channel, ApiConstants.APP_ID, ApiConstants.CHANNEL, AppHelper
                        .getChannel(AppContext.mContext), AppContext.mContext
                        .getPackageName(), AppPrefs.getPushKey(this), new RequestCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        handleTabs((String) obj);
                    }

                    private void handleTabs(String tabInfos) {
                        if (!TextUtils.isEmpty(tabInfos)) {
                            homeTabData = tabInfos;
                        } else {
                            loadHomeTabs();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loadHomeTabs();
                    }
                });
    }

    /**
     * Loads the saved splash file as a bitmap with memory and disk caching off, so a replaced file
     * is read fresh. Every path ends in delayJump, so the ad attempt starts 2 s after the
     * background is set or the fallback is chosen. On Wi-Fi the boot-graph request then refreshes
     * the stored image for a later launch.
     */
    private void showSplashImage() {
        File splashFile = new File(splashImagePath);
        if (splashFile.exists()) {
            Glide.with(this).load(splashFile.getAbsolutePath()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.splash_bg).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        llSplash.setBackground(new BitmapDrawable(resource));
                        // The skip counter is shown only when the splash is enabled and ads are
                        // off.
                        if (splashEnabled) {
                            if (adEnabled) {
                                countDownLayout.setVisibility(View.GONE);
                                showCountDown = false;
                            } else {
                                countDownLayout.setVisibility(View.VISIBLE);
                                showCountDown = true;
                            }

                        } else {
                            countDownLayout.setVisibility(View.GONE);
                            showCountDown = false;
                        }

                    } else {
                        llSplash.setBackgroundResource(R.mipmap.splash_bg);
                        countDownLayout.setVisibility(View.GONE);
                        showCountDown = false;
                    }
                    delayJump();
                }
            });
        } else {
            llSplash.setBackgroundResource(R.mipmap.splash_bg);
            countDownLayout.setVisibility(View.GONE);
            showCountDown = false;
            delayJump();
        }
        if (NetworkUtils.isWifi(this)) {
            loadBootGraph();
        }
    }

    /**
     * 延时加载广告
     */
    private void delayJump() {
        // A Handler bound to the calling thread delays showAd by 2000 ms. If ads are disabled,
        // showAd does nothing and the countdown alone ends the splash.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                showAd();
            }
        }, 2000);
    }

    /**
     * Asks the server for the boot image. A URL starts a background download; no URL deletes the
     * local image and clears the stored splash duration, show flag and URL. Duration and show flag
     * are stored only when both are present, and the flag is true only for the exact text true. A
     * failed request also deletes the local image.
     */
    private void loadBootGraph() {
        new ApiClient(RetrofitProvider.getClient()).getBootGraph(ApiConstants.APP_ID, ApiConstants.CHANNEL, "phone", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleBootGraph((BootGraphModel) obj);
            }

            private void handleBootGraph(BootGraphModel bootGraphInfo) {
                Log.d(LOG_TAG, "onDataLoaded: " + bootGraphInfo);
                if (bootGraphInfo != null) {
                    if (!TextUtils.isEmpty(bootGraphInfo.getUrl())) {
                        downloadSplashImage(bootGraphInfo.getUrl());
                    } else {
                        File splashFile = new File(splashImagePath);
                        if (splashFile.exists()) {
                            splashFile.delete();
                        }
                        AppPrefs.setSplashTimeLong(AppContext.mContext, null);
                        AppPrefs.setSplashShow(AppContext.mContext, false);
                        AppPrefs.setSplashUrl(AppContext.mContext, null);
                    }
                    if (!TextUtils.isEmpty(bootGraphInfo.getTimeLong()) && !TextUtils.isEmpty(bootGraphInfo.getShow())) {
                        AppPrefs.setSplashTimeLong(AppContext.mContext, bootGraphInfo.getTimeLong());
                        AppPrefs.setSplashShow(AppContext.mContext, bootGraphInfo.getShow().equals("true") ? true : false);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                File splashFile = new File(splashImagePath);
                if (splashFile.exists()) {
                    splashFile.delete();
                }
            }
        });

    }

    /**
     * Runs ImageSaveTask on a new thread, passing the application context rather than this
     * activity.
     */
    private void downloadSplashImage(String url) {
        Log.d(LOG_TAG, "excuteDownLoad: " + url);
        ImageSaveTask saveTask = new ImageSaveTask(AppContext.mContext, url);
        new Thread(saveTask).start();
    }

    /**
     * The skip layout ends the splash through markAdFinished, so a click that races the final
     * countdown tick still navigates only once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_count_down:
                if (markAdFinished()) {
                    navigateNext();
                }
                break;
        }
    }

    /**
     * Synchronized check-and-set: only the first caller gets true and may navigate; every later
     * caller gets false.
     */
    private synchronized boolean markAdFinished() {
        if (adFinished) {
            return false;
        }
        adFinished = true;
        return true;
    }

    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
                               String posId, SplashADListener adListener, int fetchDelay) {
        // Builds the SDK splash object with the given container, ids, listener and fetch delay;
        // the listener callbacks below report its outcome.
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
        Log.d(LOG_TAG, "fetchSplashAD: ");
    }

    @Override
    public void onADPresent() {
        Log.i(AD_APP_KEY, "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i(AD_APP_KEY, "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i(AD_APP_KEY, "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /**
     * Dismissal sets adFinished directly and navigates, so a running countdown stops at its next
     * tick.
     */
    @Override
    public void onADDismissed() {
        Log.i(AD_APP_KEY, "SplashADDismissed");
        adFinished = true;
        navigateNext();
    }

    /**
     * A failed ad load ends the splash the same way as a dismissal, so a missing ad does not leave
     * the screen waiting.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(AD_APP_KEY, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        adFinished = true;
        navigateNext();
    }

    /**
     * Acts only when ads are enabled: it resets the background to the built-in image and passes
     * rlSplashBg as the ad container, with no custom skip view and a 5000 ms fetch delay.
     */
    private void showAd() {
        if (adEnabled) {
            llSplash.setBackgroundResource(R.mipmap.splash_bg);
            fetchSplashAd(this, rlSplashBg, null, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this, 5000);
        }
    }

    /**
     * Sends the app id, channel and version code. On success the three ad flags are stored, and
     * adEnabled takes the server value before loadData reads it; on failure adEnabled keeps its
     * stored value. Either way loadData runs next.
     */
    private void loadAdvertInfo() {
        new ApiClient(RetrofitProvider.getClient()).getAdvertInfo(ApiConstants.APP_ID, ApiConstants.CHANNEL, AppUtils.getVersionCode(AppContext.mContext) + "", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleAdvertInfo((AdvertInfoModel) obj);
            }

            private void handleAdvertInfo(AdvertInfoModel advertInfoModel) {
                if (advertInfoModel != null) {
                    AppPrefs.setAdFlag(AppContext.mContext, advertInfoModel.isFlag());
                    AppPrefs.setAdProtogenesis(AppContext.mContext, advertInfoModel.isProtogenesis());
                    AppPrefs.setAdInsert(AppContext.mContext, advertInfoModel.isInsert());
                    adEnabled = advertInfoModel.isFlag();
                }
                loadData();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d("onDataNotAvailable", "getAdvertInfo: " + errorMsg);
                loadData();
            }
        });
    }
}
