/*
 * Runs the film home screen, where a tab list decides which tab fragment fills the content area.
 * Tab data arrives as JSON from the launching intent or, when that is absent, from a Retrofit
 * request. setupTabs turns it into tabInfos and one fragment per tab, stored in fragmentMap under
 * the tab id, so list positions and map keys must stay in step. Moving focus in the tab list runs
 * a fragment transaction for the old and new tab and makes the new one currentFragment. Each
 * fragment reports its load status through onRequestStatusChanged, and only currentFragment's
 * status drives the progress and error views.
 */
package com.braderio.t9ikandian.module.film;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.common.TvLineLayoutManager;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.adapter.MainTabAdapter;
import com.braderio.t9ikandian.module.film.api.FilmTabApi;
import com.braderio.t9ikandian.module.film.common.listener.RequestStatusListener;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;
import com.braderio.t9ikandian.module.film.fragment.BaseMainTabFragment;
import com.braderio.t9ikandian.module.film.fragment.FilmAlbumFragment;
import com.braderio.t9ikandian.module.film.fragment.HomeFragment;
import com.braderio.t9ikandian.module.film.fragment.MainTabFragment;
import com.braderio.t9ikandian.module.film.fragment.ShortVideoFragment;
import com.braderio.t9ikandian.module.film.model.MainTabModel;
import com.braderio.t9ikandian.module.film.uikit.MainFilmTabRecyclerView;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFilmActivity extends BaseActivity implements RequestStatusListener {

    /**
     * Tab JSON passed in by the launcher; when it is empty, loadTabs fetches the tabs over the
     * network instead.
     */
    private String tabJson;
    // views
    private MainFilmTabRecyclerView tabRecyclerView;
    private TextView tvIp;
    private TextView tvConnStatus;
    private ImageView ivConnStatus;

    private ProgressBar pbLoadTab;
    private ImageView ivLoadError;
    private TextView tvLoadError;
    private LinearLayout llTitle;

    private MainTabAdapter tabAdapter;
    /**
     * Ordered tab list shared with tabAdapter; an index here equals a position in the tab list,
     * which onFocusChanged relies on.
     */
    private List<MainTabInfo> tabInfos = new ArrayList<>();
    /**
     * Fragments keyed by tab id, rebuilt on each setupTabs call and reused afterwards, so a tab
     * keeps the same fragment across focus changes.
     */
    private Map<String, BaseMainTabFragment> fragmentMap = new HashMap<>();

    /**
     * Previous and current tab positions; currentIndex starts at 0 because setupTabs always shows
     * the tab at index 0 first.
     */
    private int lastIndex = -1;
    private int currentIndex = 0;
    /**
     * Time of the last Back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long lastBackPressTime;
    /**
     * Stays null until the tabs are set up, so every use checks for null.
     */
    private BaseMainTabFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_film;
    }

    /**
     * Besides reading the extra, this sets up AppConfig and RetrofitClient, whose values and
     * client requestTabs uses, so it has to run before loadTabs is reached from initListeners.
     */
    @Override
    protected void handleIntent(Intent intent) {
        // The JSON extra is optional; with no extra or a null intent, tabJson stays null and
        // loadTabs falls back to requestTabs.
        if (null != intent) {
            tabJson = intent.getStringExtra("extra_main_tab_json");
        }
        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 初始化AppConfig
        AppConfig.init(this);
        // 初始化Retrofit客户端
        RetrofitClient.init(this);
    }

    @Override
    protected void initViews() {
        tvIp = (TextView) findView(R.id.tv_ip_main_film_ac);
        tvConnStatus = (TextView) findView(R.id.tv_conn_status_main_film_ac);
        ivConnStatus = (ImageView) findView(R.id.iv_conn_status_main_film_ac);
        pbLoadTab = (ProgressBar) findView(R.id.pb_load_main_tab_ac);
        ivLoadError = (ImageView) findView(R.id.iv_load_error_main_tab_ac);
        tvLoadError = (TextView) findView(R.id.tv_load_error_main_tab_ac);
        llTitle = (LinearLayout) findView(R.id.ll_9i_title_main_film_ac);
        // tabAdapter is created in here, so this must come before loadTabs, whose setupTabs calls
        // tabAdapter.refresh().
        initTabRecyclerView();
    }

    @Override
    protected void initListeners() {
        // 加载标签数据
        loadTabs();

        EventBus.builder().throwSubscriberException(false).build();
        // Registers for FocusStopEvent delivery to onEventFocusStop; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View getTopView() {
        return null;
    }

    private void initTabRecyclerView() {
        tabRecyclerView = (MainFilmTabRecyclerView) findViewById(R.id.rv_tab_main_film_ac);

        tabRecyclerView.setOnFocusChangedAndStopListener(new MainFilmTabRecyclerView.FocusChangedListener() {
            @Override
            public void onFocusChanged(int position, View focus) {
                // Repeated callbacks for the tab already shown do nothing, so no transaction runs
                // and lastIndex is kept.
                if (currentIndex == position) {
                    return;
                }
                // Example: moving from tab 0 to tab 2 sets lastIndex to 0 and currentIndex to 2,
                // so the old id is the home tab's "shouyeshouye" and the new one is the id of
                // tabInfos[2].
                lastIndex = currentIndex;
                currentIndex = position;

                String newTabId = tabInfos.get(position).getId();
                String oldTabId = tabInfos.get(lastIndex).getId();
                FragmentTransaction fragmentTransaction = e().a();
                fragmentTransaction.b(fragmentMap.get(oldTabId));

                BaseMainTabFragment newFragment = fragmentMap.get(newTabId);
                // setupTabs adds only the first tab's fragment; every other fragment is added
                // here, tagged with its tab id, the first time its tab gets focus.
                if (newFragment.isAdded()) {
                    fragmentTransaction.c(newFragment);
                } else {
                    fragmentTransaction.a(R.id.content_tab_main_film_ac, newFragment, newTabId).c(newFragment);
                }

                // 改变主页的tab的顶部的标题的显示状态
                if ("首页".equals(tabInfos.get(position).getName())) {
                    // The title row is hidden only on the tab named 首页, which setupTabs always
                    // creates at index 0.
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }

                // 获取新Fragment的请求状态，修改相关视图
                int status = newFragment.getRequestStatus();
                // Shows the new fragment's last reported status, because onRequestStatusChanged
                // ignored its changes while it was not current.
                updateStatusView(status);

                fragmentTransaction.c();

                // Set last so onRequestStatusChanged and the key handlers target the newly shown
                // fragment.
                currentFragment = newFragment;
            }
        });

        tabRecyclerView.setOnTabKeyDownListener(new MainFilmTabRecyclerView.TabKeyDownListener() {
            @Override
            public boolean onTabKeyDown(int keyCode) {
                // Right is always consumed, so focus never leaves the tab list by default search.
                // It moves into the content only for a MainTabFragment whose status is 1, the
                // value for which updateStatusView hides both the progress and error views.
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (currentFragment != null && currentFragment instanceof MainTabFragment
                            && currentFragment.getRequestStatus() == 1) {
                        ((MainTabFragment) currentFragment).requestFocus();
                    }

                    result = true;
                }
                return result;
            }
        });

        // The list itself takes focus only when no tab item can, so D-pad focus lands on the
        // items.
        tabRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // 设置定制的LayoutManager
        tabRecyclerView.setLayoutManager(new TvLineLayoutManager(this));
        // 设置适配器
        tabAdapter = new MainTabAdapter(tabInfos);
        // The adapter also supplies the children's drawing order; it wraps tabInfos, which
        // setupTabs fills later and follows with tabAdapter.refresh().
        tabRecyclerView.setChildDrawingOrderCallback(tabAdapter);
        tabRecyclerView.setAdapter(tabAdapter);
    }

    private void loadTabs() {
        // Intent JSON takes priority; the network request runs only when none was passed.
        if (TextUtils.isEmpty(tabJson)) {
            //没有传入标签数据，请求获取数据
            requestTabs();
        } else {
            setupTabs(tabJson);
        }
    }

    private void setupTabs(String tabJson) {
        if (TextUtils.isEmpty(tabJson))
            return;
        MainTabModel mainTabModel = JsonUtils.fromJson(tabJson, MainTabModel.class);
        // Returns before touching tabInfos or fragmentMap when JsonUtils yields null, so any
        // existing tabs remain.
        if (mainTabModel == null)
            return;
        List<MainTabInfo> serverList = mainTabModel.getTitle();
        // Only the first tab named 电视台 is removed; breaking right after the removal keeps the
        // for-each loop from continuing over the list it just changed.
        for (MainTabInfo model : serverList) {
            if (TextUtils.equals(model.getName(), "电视台")){
                serverList.remove(model);
                break;
            }
        }
        // The home tab is built locally and always placed at index 0, ahead of the server tabs.
        MainTabInfo homeTab = new MainTabInfo();
        homeTab.setName("首页");
        homeTab.setId("shouyeshouye");
        // Clearing both collections lets a later call rebuild the tabs instead of appending to the
        // old ones.
        tabInfos.clear();
        tabInfos.add(homeTab);
        tabInfos.addAll(serverList);
        // 根据标签初始化Fragment及添加进集合
        fragmentMap.clear();

        FragmentTransaction fragmentTransaction = e().a();
        // Index 0 gets a HomeFragment and every other tab from this pass gets a MainTabFragment;
        // fragments are stored by tab id, so two tabs sharing an id would leave only the later
        // fragment.
        for (int i = 0; i < tabInfos.size(); ++i) {
            MainTabInfo info = tabInfos.get(i);
            BaseMainTabFragment fragment = (i == 0) ? HomeFragment.newInstance(info).setOnRequestDataStatusListener(this) :
                    MainTabFragment.newInstance(info).setOnRequestDataStatusListener(this);
            fragmentMap.put(info.getId(), fragment);
        }
        // The two fixed tabs are appended after the loop so they get their own fragment types.
        // Example: server tabs [电影, 电视台, 综艺] end up as [首页, 电影, 综艺, 短视频, 影视专辑], five tabs with
        // five fragments.
        MainTabInfo shortVideo = new MainTabInfo();
        shortVideo.setName("短视频");
        shortVideo.setId("duanshiping");
        tabInfos.add(shortVideo);
        BaseMainTabFragment shortvideoFragment = ShortVideoFragment.newInstance(shortVideo);
        shortvideoFragment.setOnRequestDataStatusListener(this);
        fragmentMap.put(shortVideo.getId(), shortvideoFragment);

        MainTabInfo videoAlbum = new MainTabInfo();
        videoAlbum.setName("影视专辑");
        videoAlbum.setId("yingshizhuanji");
        tabInfos.add(videoAlbum);
        BaseMainTabFragment filmAlbumFragment = FilmAlbumFragment.newInstance(videoAlbum);
        filmAlbumFragment.setOnRequestDataStatusListener(this);
        fragmentMap.put(videoAlbum.getId(), filmAlbumFragment);

        // Refresh comes after the last append so the tab list also shows the two fixed tabs.
        tabAdapter.refresh();

        // Only the first tab's fragment goes into the container now; the rest are added on first
        // focus in onFocusChanged.
        String firstId = tabInfos.get(0).getId();
        fragmentTransaction.a(R.id.content_tab_main_film_ac, fragmentMap.get(firstId),
                firstId).b();
        currentFragment = fragmentMap.get(firstId);
        // Shows the home fragment's status right away, since any status it reported before
        // currentFragment was set was ignored.
        updateStatusView(currentFragment.getRequestStatus());
    }

    private void requestTabs() {
        // The last two arguments are fixed strings; the others come from AppConfig, set up in
        // handleIntent.
        RetrofitClient.create(FilmTabApi.class).getTabs(AppConfig.deviceId, AppConfig.channel, AppConfig.packageName,
                AppConfig.appVersion, AppConfig.token, "tv", "1")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Retrofit returns a null body for an unsuccessful HTTP status, which
                        // isEmpty treats like an empty one.
                        String tabJson = response.body();
                        // An empty body leaves the tab list empty; a failure shows the error
                        // view and Enter retries. Retrofit delivers these callbacks on the Android main thread,
                        // which the fragment transaction in setupTabs needs.
                        if (!TextUtils.isEmpty(tabJson)) {
                            setupTabs(tabJson);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        updateStatusView(2);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainFilmActivity", "onKeyDown: ");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When focus is inside the content and tabs exist, Back first returns focus to the
                // tab list instead of starting the exit check.
                if (tabRecyclerView.getFocusedChild() == null
                        && tabInfos.size() > 0) {
                    tabAdapter.requestTabFocus();
                    return true;
                } else {
                    // Exit needs two presses within 2000 ms. A press at 10000 ms shows the hint,
                    // and one at 11500 ms (1500 apart) falls through to super. A press at 12500 ms
                    // would instead show the hint again.
                    long time = System.currentTimeMillis();
                    if (time - lastBackPressTime > 2000) {
                        Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = time;
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Enter retries the tab request only when no tabs exist and the error image is
                // visible, switching to the progress view first.
                if (tabInfos.isEmpty() && ivLoadError.getVisibility() == View.VISIBLE) {
                    updateStatusView(0);
                    requestTabs();
                }
                // A current tab with status 2 retries its own data; only HomeFragment and
                // MainTabFragment get a retry here.
                if (currentFragment != null && currentFragment.getRequestStatus() == 2) {
                    // 获取主标签对应的数据失败，尝试重新加载
                    if (currentFragment instanceof HomeFragment) {
                        ((HomeFragment) currentFragment).requestTabFilmData();
                    } else if (currentFragment instanceof MainTabFragment) {
                        ((MainTabFragment) currentFragment).requestTabFilmData();
                    }
                }
                break;
        }
        // Keys not consumed above, including a second quick Back, get the default Activity
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the focus calls below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFocusStop(FocusStopEvent event) {
        // On a left-edge stop, a MainTabFragment or FilmAlbumFragment first records its last
        // focused view; for any fragment, focus then returns to the tab list.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && currentFragment != null
                && currentFragment instanceof MainTabFragment) {
            ((MainTabFragment) currentFragment).setLastFocusView();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && currentFragment != null
                && currentFragment instanceof FilmAlbumFragment) {
            ((FilmAlbumFragment) currentFragment).setLastFocusView();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            tabAdapter.requestTabFocus();
        }
    }

    @Override
    public void onRequestStatusChanged(int status, BaseMainTabFragment caller) {
        // Status changes from fragments that are not shown are dropped; onFocusChanged reads their
        // status later through getRequestStatus.
        if (currentFragment == caller) {
            updateStatusView(status);
        }
    }

    private void updateStatusView(int status) {
        // 0 shows only the progress bar, 1 hides all three views, and 2 shows the error image and
        // text; any other value leaves the views unchanged.
        if (status == 0) {
            pbLoadTab.setVisibility(View.VISIBLE);
            ivLoadError.setVisibility(View.GONE);
            tvLoadError.setVisibility(View.GONE);
        } else if (status == 1) {
            pbLoadTab.setVisibility(View.GONE);
            ivLoadError.setVisibility(View.GONE);
            tvLoadError.setVisibility(View.GONE);
        } else if (status == 2) {
            pbLoadTab.setVisibility(View.GONE);
            ivLoadError.setVisibility(View.VISIBLE);
            tvLoadError.setVisibility(View.VISIBLE);
        }
    }
}
