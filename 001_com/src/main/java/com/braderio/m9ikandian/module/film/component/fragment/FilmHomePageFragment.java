/*
 * Runs the film home page: a search bar, a row of tab titles bound to a swipeable pager of per-tab
 * fragments, a bottom banner and a pager for resuming the last played item. Tab definitions arrive
 * as JSON from the main activity service, from a user-arranged copy in the database, or from a
 * network request. parseTabInfos turns that JSON into fragments, a pager adapter and the title
 * indicator, and skips input equal to the last JSON it applied. Connection-state events, a
 * connectivity broadcast receiver and the tab-manager result can each lead to tabs being requested
 * or rebuilt, so tabInfos, tabFragments and lastTabInfosJson are the state these paths share.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ActivityUtils;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.LogUtils;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.cache.CacheUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.cache.RequestCache;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.HomeTabModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.base.location.LocationReporter;
import com.braderio.m9ikandian.common.AppFlags;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.film.component.activity.HomeTabMgrActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.SearchActivity;
import com.braderio.m9ikandian.module.film.component.activity.SectionActivity;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.module.film.discovery.fragment.HotArticleFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoFragment;
import com.braderio.m9ikandian.module.film.view.FilmSearchBar;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandian.uikit.tablayout.ColorPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator2;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.UIUtil;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.braderio.m9ikandian.module.film.R;

/**
 * Handles clicks from the search bar and banner, receives connection-state events from
 * ConnectStateManager, and is registered as a listener in initViews and again in initData.
 */
public class FilmHomePageFragment extends BaseFragment implements View.OnClickListener, ConnectListener, FilmSearchBar.SearchBarListener {

    private static final String TAG = "FilmHomePageFragment";
    public static final int REQUEST_CODE_SEARCH_PERMISSION = 114;
    public static final int REQUEST_CODE_PLAY_DETAIL = 116;
    /**
     * Request code for the tab-manager screen; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int REQUEST_CODE_TAB_MGR = 117;
    private final String LOG_TAG = "FilmHomePageFragment";
    /**
     * Request code for the audio permission prompt; onRequestPermissionsResult compares against it
     * through this.requestCode because the method's parameter of the same name shadows the field.
     */
    private final int requestCode = 1111;
    private FragmentActivity activity;
    private RelativeLayout titleBarLayout;
    private View statusBarPlaceView;
    private WebViewPage tabPager;//滚动列表
    private RelativeLayout playLastLayout;//底部播放提示
    private RelativeLayout unusedLayout;
    private MagicIndicator magicIndicator;
    private View tabBackgroundView;
    private CommonNavigator commonNavigator;
    private LocationReporter locationReporter;//定位
    /**
     * JSON last applied by parseTabInfos; identical input is ignored, and the tab manager reads
     * hidden tabs back out of it.
     */
    private String lastTabInfosJson = "";
    /**
     * Cleared in onDestroy so the delayed hide posted by playLast does nothing after the fragment
     * is gone.
     */
    private boolean isAlive = true;
    private Map<String, Fragment> fragmentMap = new HashMap<>();

    /**
     * Kept index-aligned with tabInfos: the adapter takes items from this list but its count from
     * tabInfos.
     */
    private List<Fragment> tabFragments = new ArrayList<>();
    private List<HomeTabInfo> tabInfos = new ArrayList<>();
    /**
     * Fallback list that selectTabById searches when an id is not among the visible tabs; a match
     * there opens SectionActivity instead of switching pages.
     */
    private List<HomeTabInfo> sectionTabInfos = new ArrayList<>();
    private HomePagerAdapter homePagerAdapter;
    /**
     * Set only by hidePlayLast; once true, the banner close path and the delayed pager hide in
     * playLast both skip their work.
     */
    private boolean playLastClosed;//下次提示框是否关闭
    /**
     * playLast acts only while this is true and clears it on entry, so it runs once per fragment
     * instance.
     */
    private boolean canPlayLast = true;
    private boolean showHotspot;
    /**
     * Static, so the debounce in startSearch covers every instance and both typed and spoken
     * searches.
     */
    public static boolean canSpeechSearch = true;
    private LinkedHashMap<String, String> cachedSections;
    private HomeTabInfo currentTabInfo;
    private Context mContext;
    private ConnectivityReceiver connectivityReceiver;
    private String playLastUrl;
    /**
     * Used for the delayed tab request, the search debounce reset and the hot-word refresh; it is
     * bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    private FilmSearchBar searchBar;
    private ViewPager playingPager;
    private FragmentPagerAdapter playingAdapter;//继续播放
    private int tabIndex = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_film_home_page;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        // Fragment views are recreated on return to this page, so clearing lastTabInfosJson forces
        // parseTabInfos to rebuild tabs even for unchanged JSON.
        activity = getActivity();
        lastTabInfosJson = "";//切回本页时视图是新建的，栏目要重新设置
        // Order matters: initData calls setPageListener and parseTabInfos, which need tabPager and
        // the other views found in initViews.
        readArguments();
        initViews();
        initData();
    }

    private void readArguments() {
        // getArguments() must be non-null here; the flag picks between the hotspot and recommend
        // modes, which are only logged below.
        showHotspot = getArguments().getBoolean("showHotspot", false);
        //热点和推荐
        Log.i(TAG, showHotspot ? "Hotspot" : "recommend");
    }

    private void initViews() {
        ConnectStateManager.getInstance().addListener(FilmHomePageFragment.this);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);//滚动列表
        playLastLayout = (RelativeLayout) findView(R.id.rl_play_last_home_fr);//底部播放提示
        tabPager = (WebViewPage) findView(R.id.vp_re_home_fragment);//滚动列表
        titleBarLayout = (RelativeLayout) findView(R.id.rl_titlebar_home_fragment);//搜索布局
        tabBackgroundView = findView(R.id.rl_frame_tab_bg);//滚动列表背景
        // The search bar is built in code and added into the title bar; its clicks come back to
        // onClick through setClickListener.
        searchBar = new FilmSearchBar.Builder(activity).build();//创建顶部Bar
        searchBar.setClickListener(this);
        titleBarLayout.addView(searchBar);//创建顶部Bar
        statusBarPlaceView = findView(R.id.view_status_bar_place);//根据手机而定
        // Sizes the placeholder to the device status bar height so content starts below it.
        ViewGroup.LayoutParams params = statusBarPlaceView.getLayoutParams();
        params.height = getStatusBarHeight();//根据手机而定
        statusBarPlaceView.setLayoutParams(params);
    }

    /**
     * Looks up the platform dimension named status_bar_height; if the lookup returns no id the
     * result stays 0 and the placeholder collapses.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Cleared before anything else so a pending delayed hide from playLast no longer touches
        // the views.
        isAlive = false;
        ConnectStateManager.getInstance().removeListener(this);
        // Releases the recorder prepared in initData.
        SpeechManager.getInstance(getActivity()).release();//销毁录音机
        // Safe to call even if the receiver already unregistered itself after a connection,
        // because the method checks for null.
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    private void initData() {
        // Must run after initViews because it adds a listener to tabPager.
        setPageListener();
        locationReporter = new LocationReporter();
        cachedSections = ActivityUtils.getInstance(getActivity()).getSectionMap();
        ConnectStateManager.getInstance().addListener(this);
        // Uses mContext captured in onAttach, which runs before onInitView.
        registerConnectivityReceiver();//监听网络状态
        // Tab JSON handed over by the main activity through the router service; it may be null.
        String param = ARouter.getInstance().navigation(MainActivityService.class).getTabInfosJson();
        // 用户整理过栏目（栏目管理）时用存下的栏目
        List<HomeTabDBInfo> arrangedTabs = DatabaseHelper.getInstance(activity).getHomeTabs();
        if (ActivityUtils.getInstance(activity).getOptTime() != null && !arrangedTabs.isEmpty()) {
            param = arrangedTabs.get(0).getHometabData();
        }
        // Without JSON the tabs are fetched from the server, allowing a cached result; otherwise
        // they are parsed right away.
        if (param == null) {
            Log.d(TAG, "request tabInfos from Service");
            requestTabInfos(ApiConstants.HOME_TAB, null, true/*canUseCache*/);
        } else {
            Log.d(TAG, "deal tabInfos from MainActivity");
            parseTabInfos(param);
        }
        ConnectionManager.isHomeReady = true;
        // Prepares speech recording up front; startSpeechSearch then configures and starts it.
        SpeechManager.getInstance(getActivity()).prepare();//开始录音初始化
        requestRegulations();
    }

    //切换到wifi状态下，切换到推荐界面
    private void selectWifiTab() {
        // Runs only while attached, with a pager, on Wi-Fi and when the tab choice is not locked
        // by CacheUtils.
        if (isAdded() && tabPager != null && !CacheUtils.isTabLocked(getActivity())
                && NetworkUtils.isWifi(getActivity())) {
            // The loop does not break, so the last tab of type 1 wins; for types [2,1,3,1] the
            // pager ends on index 3.
            for (int i = 0; i < tabInfos.size(); i++) {
                if (tabInfos.get(i).getTabType() == 1) {
                    tabPager.setCurrentItem(i, false);
                }
            }
        }
    }

    private void setPageListener() {
        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position < tabInfos.size()) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 检测录音权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {//只有一个检测音频的权限
            // Only one permission is requested, so the first grant result decides; an empty array
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSpeechSearch();
            } else {
                //引导打开权限
                ToastUtil.show(activity, activity.getString(R.string.please_open_audio_permission));
                // On denial the user is told to enable audio and sent to this app's settings page.
                startActivity(buildAppSettingsIntent(activity));
            }
        }
    }

    /**
     * 打开系统应用信息界面
     */
    private Intent buildAppSettingsIntent(Context mContext) {
        Intent intent = new Intent();
        // Added so the intent can be started even when the caller is not an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 9以后使用新API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        }
        // 9以前使用旧API
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        return intent;
    }

    private void parseTabInfos(String param) {
        // Null, empty or unchanged JSON is ignored, so the null passed on request failure leaves
        // the current tabs untouched.
        if (!TextUtils.isEmpty(param) && !lastTabInfosJson.equals(param)) {
            this.lastTabInfosJson = param;
            // Clearing first guarantees the size check below passes, so every new JSON leads to a
            // full rebuild.
            tabInfos.clear();
            if (tabInfos.size() == 0) {
                List<HomeTabInfo> homeTabInfos = JsonUtils.fromJson(param, TabModel.class).getList();
                // If the parsed model has no list, tabInfos stays as the empty list just cleared
                // and no tabs are shown.
                if (homeTabInfos != null) {
                    tabInfos = homeTabInfos;
                }
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Old fragments are removed and the removal is executed at once; otherwise the new
                // FragmentPagerAdapter would find them in the child manager under the same tags
                // and reuse them instead of calling getItem.
                for (int i = 0; i < tabFragments.size(); i++) {
                    transaction.remove(tabFragments.get(i));
                }
                transaction.commitNowAllowingStateLoss();
                manager.executePendingTransactions();//强制先执行Fragment 移除 操作

                tabFragments.clear();
                // Builds one fragment per tab so tabFragments matches tabInfos index for index:
                // type 3 gets a short-video page, type 4 a hot-article page, any other type a
                // HomeTabFragment built from the tab info.
                for (int i = 0; i < tabInfos.size(); i++) {
                    HomeTabInfo tabInfo = tabInfos.get(i);
                    if (tabInfo.getTabType() == 3) {
                        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
                        shortVideoFragment.setSource("1");
                        tabFragments.add(shortVideoFragment);
                    } else if (tabInfo.getTabType() == 4) {
                        HotArticleFragment hotArticleFragment = new HotArticleFragment();
                        hotArticleFragment.setSource("1");
                        tabFragments.add(hotArticleFragment);
                    } else {
                        BaseFragment fragment = HomeTabFragment.newInstance(tabInfo);
                        fragment.setSource("1");
                        tabFragments.add(fragment);
                    }
                }
                // Only an attached fragment wires the adapter and indicator; when detached the
                // lists are still rebuilt and lastTabInfosJson is updated, so the same JSON will
                // not rebuild the views later.
                if (isAdded()) {//是否添加这个Fragment
                    // A fresh adapter plus POSITION_NONE in getItemPosition makes the pager drop
                    // all old pages.
                    homePagerAdapter = new HomePagerAdapter(getChildFragmentManager());
                    tabPager.setAdapter(homePagerAdapter);
                    homePagerAdapter.notifyDataSetChanged();

                    initTabIndicator();//初始化滚动列表

                    if (tabInfos.size() > 0) {
                        // currentTabInfo is read from the pager's index before the selection below
                        // changes it.
                        int position = tabPager.getCurrentItem();
                        currentTabInfo = tabInfos.get(position);
                        tabBackgroundView.setVisibility(View.GONE);
                    }
                    // With at least one box known to BoxManager the second tab is selected,
                    // otherwise the first.
                    if (BoxManager.getBoxList().size() > 0) {
                        tabPager.setCurrentItem(1, false);
                    } else {
                        tabPager.setCurrentItem(0, false);
                    }
                }
                // Runs after the default selection, so on Wi-Fi a type-1 tab can override it.
                selectWifiTab();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The close icon hides the banner only once; hidePlayLast also checks the flag.
        if (v.getId() == R.id.iv_close_play_last_home_fr) {
            if (!playLastClosed) {
                hidePlayLast();
            }
        } else if (v.getId() == R.id.rl_play_last_home_fr) {
            // Opens the last played item; a URL containing the live-channel marker opens the live
            // detail screen, any other opens the movie detail screen. playLastUrl is set in
            // playLast.
            Intent intent = new Intent();
            intent.putExtra("url", playLastUrl);
            if (playLastUrl.contains("selectchannel=zhibotai")) {
                intent.setClass(activity, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(activity, MovieDetailActivity.class);
            }
            startActivityForResult(intent, 14);
            hidePlayLast();
        } else if (v.getId() == R.id.et_search_film_bar) {
            // Typing in the bar is debounced by startSearch like voice search.
            startSearch(searchBar.getKeyword());
        } else if (v.getId() == R.id.iv_voice_film_bar) {
            // Speech search starts directly when audio is granted; otherwise permission is
            // requested and onRequestPermissionsResult continues.
            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startSpeechSearch();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            }
        } else if (v.getId() == R.id.iv_tab_mgr_film_bar) {
            // Visible tabs come from the current list; hidden tabs are read back from the last
            // applied JSON and fall back to an empty list, and both are copied into ArrayLists for
            // the intent extras.
            TabModel model = JsonUtils.fromJson(lastTabInfosJson, TabModel.class);
            Intent intent = new Intent(activity, HomeTabMgrActivity.class);
            intent.putExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW, new ArrayList<>(tabInfos));
            intent.putExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE, new ArrayList<>(model == null || model.getListHide() == null
                    ? new ArrayList<HomeTabInfo>() : model.getListHide()));
            startActivityForResult(intent, REQUEST_CODE_TAB_MGR);
        }
    }

    /**
     * 栏目管理返回：存下整理后的栏目（重启后仍用它）与整理的时间，再按它重建栏目
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with the tab-manager code, its result code and data is used: the returned
        // visible and hidden lists are wrapped into one JSON, saved to the database, stamped with
        // the current time in preferences and applied right away.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAB_MGR && resultCode == HomeTabMgrActivity.RESULT_CODE && data != null) {
            String json = JsonUtils.toJson(new TabModel(
                    (List<HomeTabInfo>) data.getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW),
                    (List<HomeTabInfo>) data.getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE)));
            DatabaseHelper.getInstance(activity).saveHomeTabs(json);
            AppPrefs.setTabOptTime(activity, String.valueOf(System.currentTimeMillis()));
            // The new JSON differs from lastTabInfosJson unless the arrangement is unchanged, so
            // the tabs are rebuilt immediately.
            parseTabInfos(json);
        }
    }

    private void startSpeechSearch() {

        // Sets up the shared SpeechManager in mode 1 and starts recording; both the plain result
        // and the jump-to-detail result are treated as a search keyword.
        SpeechManager.getInstance(getActivity()).init(getActivity(), 1);
        SpeechManager.getInstance(getActivity()).setMode(1);
        SpeechManager.getInstance(getActivity()).actionRecode(activity, new SpeechSearchCallback() {

            @Override
            public void callback(String result) {
                startSearch(result);
            }

            @Override
            public void jumpDetailCallback(String result) {
                startSearch(result);
            }

        });
    }


    /**
     * Empty keywords are ignored; a search clears the static flag for 1000 ms, so calls at 0 ms
     * and 400 ms open one search screen, while a call at 1100 ms opens another.
     */
    private void startSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword) && canSpeechSearch) {
            canSpeechSearch = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    canSpeechSearch = true;
                }
            }, 1000);

            // The extras mark the request as a search with the given text and the search URL.
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("speech_search", true);
            intent.putExtra("extra_search", true);
            intent.putExtra("extra_search_text", keyword);
            intent.putExtra("extra_navigate_url", AppUrls.SEARCH_URL);
            startActivity(intent);
        }
    }


    /**
     * Parses the event JSON and uses its BID as a tab id; if it names a different tab than the
     * current one and that id is among the visible tabs, the pager jumps there without animation.
     * A null id is only logged.
     */
    public void changeHomeTab(String param) {
        HomeTabModel model = JsonUtils.fromJson(param, HomeTabModel.class);
        String name = model.getName();
        String id = model.getMID();
        String tabId = model.getBID();
        String des = model.getDataid();
        int currentTab = tabPager.getCurrentItem();
        if (currentTab < tabInfos.size()) {
            HomeTabInfo tabInfo = tabInfos.get(currentTab);
            if (tabId == null) {
                LogUtils.e(TAG, "changeHomeTab mName is null");
            } else if (!tabId.equals(tabInfo.getId())) {
                for (int i = 0; i < tabInfos.size(); i++) {
                    if (tabId.equals(tabInfos.get(i).getId())) {
                        tabPager.setCurrentItem(i, false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Visible tabs are checked first and the first match is selected; only if none match is
     * sectionTabInfos searched, and its first match is opened in SectionActivity.
     */
    public void selectTabById(@NonNull String tabId) {
        boolean find = false;
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabId.equals(tabInfos.get(i).getId())) {
                tabPager.setCurrentItem(i, false);
                find = true;
                break;
            }
        }
        if (!find) {
            for (HomeTabInfo tabInfo : sectionTabInfos) {
                if (tabId.equals(tabInfo.getId())) {
                    Intent intent = new Intent(activity, SectionActivity.class);
                    intent.putExtra("extra_tab_info", tabInfo);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * Requests tabs only when none are loaded, so repeated network-connected callbacks do not
     * refetch a filled list.
     */
    public void ensureTabs() {
        if (tabInfos == null) {
            tabInfos = new ArrayList<>();
        }
        if (tabInfos.size() == 0) {
            requestTabInfos(ApiConstants.HOME_TAB, null, true/*canUseCache*/);
        }
    }

    @Override
    public void onEvent(Object data) {
        // The event payload must be an Integer; actions 1 and 4 trigger a tab request for the
        // current box after 600 ms.
        int action = ((Integer) data).intValue();
        if (action == 1 || action == 4) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // BoxManager.currentBox must be non-null by the time this runs; its id is sent
                    // so the server can return box-specific tabs.
                    requestTabInfos(ApiConstants.HOME_TAB, "" + BoxManager.currentBox.getBoxId(), true);
                }
            }, 600L);
        }
    }
    public void refreshSearch() {
        searchBar.rollHotWords();
    }

    /**
     * Returns when playing is disabled, or when it is not forced and the show flag is off;
     * clearing the flag means a non-forced show happens once until the flag is set again.
     */
    protected void showPlayingPager(final boolean force) {
        if (AppFlags.playingDisabled || !AppConfig.showPlaying && !force) return;
        AppConfig.showPlaying = false;
        if (playingPager == null) {
            // The first call inflates the stub, and the pager gets a fixed non-resource id because
            // FragmentPagerAdapter builds fragment tags from its container's id.
            playingPager = (ViewPager) ((ViewStub) findView(R.id.sb_playing)).inflate();
            playingPager.setId("ADVP".hashCode());
            playingPager.setVisibility(View.VISIBLE);
            playingAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    // The force value is captured when the adapter is first created; later calls
                    // reuse this adapter, so pages keep the first call's continue-watching
                    // setting.
                    PlayingFragment fragment = (PlayingFragment) PlayingFragment.newInstance(position);
                    fragment.setContinueWatching(force);
                    return fragment;
                }

                @Override
                public int getCount() {
                    // Two pages; the pager opens on page 1, and swiping back to page 0 dismisses
                    // it.
                    return 2;
                }
            };
            playingPager.setAdapter(playingAdapter);
            playingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionStartPixel) {
                    // Fires when page 0 is fully settled at offset 0, meaning the user swiped the
                    // playing card away.
                    if (position == 0 && positionStartPixel == 0) {
                        hidePlayingPager();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            playingPager.setCurrentItem(1);
        } else {
            // On later calls the existing pager is cleared, shown and re-bound to the same
            // adapter, then moved back to page 1.
            playingPager.removeAllViews();
            playingPager.setVisibility(View.VISIBLE);
            playingPager.setAdapter(playingAdapter);
            playingPager.setCurrentItem(1);
        }
    }
    /**
     * Clearing lastPlayUrl stops onStart from showing the pager again; the hide animation starts
     * before the view is set to GONE.
     */
    public void hidePlayingPager() {
        if (playingPager != null) {
            AppConfig.lastPlayUrl = "";
            Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_playing_hide);
            playingPager.startAnimation(hideAnim);
            playingPager.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStart() {
        // A recorded last play URL makes the pager reappear on start, but only in non-forced mode.
        if (!"".equals(AppConfig.lastPlayUrl)) {
            showPlayingPager(false);
        }
        super.onStart();
    }
    public void setInterceptTouch(boolean flag) {
        // Lets callers stop the tab pager from intercepting touches, for example while a child
        // view handles swipes.
        tabPager.setIntercept(flag);
    }
    /**
     * Synchronized and guarded by canPlayLast, so only the first call does anything; the flag is
     * cleared before the null check, so a first call with a null URL also uses up that single
     * show.
     */
    public synchronized void playLast(final String name, String playUrl) {
        if (canPlayLast) {
            canPlayLast = false;
            if(playUrl != null){
                this.playLastUrl = playUrl;
                AppConfig.playName = name;
                // Stored globally so showPlayingPager and onStart can see that something was
                // played.
                AppConfig.lastPlayUrl = playUrl;
                showPlayingPager(true);
                // After 4000 ms the playing pager hides itself unless the banner was closed or the
                // fragment destroyed.
                playLastLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!playLastClosed && isAlive) {
                            hidePlayingPager();
                        }
                    }
                }, 4000L);
            }

        }
    }
    private void hidePlayLast() {
        // The flag makes this run once; the banner slides down by its own height over 500 ms and
        // then becomes GONE.
        if(!playLastClosed) {
            playLastClosed = true;
            ValueAnimator va = ValueAnimator.ofFloat(0, playLastLayout.getHeight());
            va.setTarget(playLastLayout);
            va.setDuration(500).start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    playLastLayout.setTranslationY((float) animation.getAnimatedValue());
                }

            });
            va.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    playLastLayout.setVisibility(View.GONE);
                }

            });
        }
    }
    /**
     * 选中Tab的刷新方法
     * @param isUserVisable tab是否可见
     */
    public void refreshCurrentTab(boolean isUserVisable) {
        // Forwards visibility to the page the adapter last made primary, by its type; before any
        // page is primary, currentFragment is null and nothing is called.
        int position = tabPager.getCurrentItem();
        if (tabInfos.size() >= 1) {
            Fragment currentFragment = homePagerAdapter.getCurrentFragment();
            if (currentFragment instanceof ShortVideoFragment) {
                ((ShortVideoFragment) currentFragment).onVisibilityChanged(isUserVisable);
            }else if (currentFragment instanceof HomeTabFragment) {
                ((HomeTabFragment) currentFragment).refreshPage(false/*loadNext*/,isUserVisable);
            } else if (currentFragment instanceof HotArticleFragment) {
                ((HotArticleFragment)currentFragment).onVisibilityChange(isUserVisable);
            }
        }
    }

    public void onHomeVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the main activity reports that search may refresh, the flag is cleared and hot
        // words are rolled after 200 ms.
        if (ARouter.getInstance().navigation(MainActivityService.class).canSearch()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().navigation(MainActivityService.class).setCanSearch(false);
                    refreshSearch();
                }
            }, 200);
        }
    }
    private void initTabIndicator() {
        // With no tabs there is nothing to show, so the old navigator, if any, stays in place.
        if (tabInfos == null || tabInfos.size() == 0) {
            return;
        }
        commonNavigator = new CommonNavigator(getActivity());
        // The pivot keeps the selected title around 65% across the strip while scrolling.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabInfos live, so the count follows whatever list parseTabInfos last
                // assigned.
                return tabInfos == null ? 0 : tabInfos.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title uses text size 12 and switches between the normal and main colors;
                // tapping it moves the pager to that index with the default smooth scroll.
                ColorPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context, 12);
                simplePagerTitleView.setText(tabInfos.get(index).getName());
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.text_color));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.main));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Fixed-width underline of 24dp by 2dp with 1dp rounded corners; the accelerate
                // and decelerate interpolators make its ends move at different speeds during a
                // swipe.
                LinePagerIndicator2 indicator = new LinePagerIndicator2(context);
                indicator.setMode(LinePagerIndicator2.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 24.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getActivity().getResources().getColor(R.color.main));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so scrolling and selection keep both in step.
        ViewPagerHelper.bind(magicIndicator, tabPager);
        commonNavigator.getAdapter().getTitleView(getActivity(), 0);
    }


    @Override
    public void onHomeTabsChanged() {
    }


    /**
     * The stored arrangement time is sent only when canUseCache is true; adid is null for the
     * default request and the current box id for connection events.
     */
    private void requestTabInfos(String name, String adid, boolean canUseCache) {
        String optTime = ActivityUtils.getInstance(AppContext.mContext).getOptTime();
        String time = canUseCache ? optTime : null;
        TidbitsRequest request = new TidbitsRequest(RequestCache.getInstance(AppContext.mContext), ApiClient.getInstance());
        request.getTabInfos(time, name, adid, ApiConstants.APP_TYPE, ApiConstants.CHANNEL,
                AppUtils.getVersionName(AppContext.mContext), AppContext.mContext.getPackageName(),
                AppPrefs.getDeviceId(getContext()), new RequestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        String result = (String) data;
                        // Success hands the response string to parseTabInfos, which ignores it if
                        // it equals what is already shown.
                        handleTabInfos(result);
                    }

                    public void handleTabInfos(String result) {
                        parseTabInfos(result);
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        // Failure passes null, which parseTabInfos ignores, so the current tabs
                        // remain.
                        parseTabInfos(null);
                    }
                });
    }
    private void setTabNames(List<String> list) {
        if (list != null && list.size() > 0) {
            tabInfos.clear();
            for (int i = 0; i < list.size(); i++) {
                HomeTabInfo tabInfo = new HomeTabInfo();
                tabInfo.setName(list.get(i));
            }
        }
    }

    /**
     * Fetches the regulation list and stores it joined with dashes, so ["a","b","c"] is saved as
     * "a-b-c"; a null model, empty list or failure leaves the saved value unchanged.
     */
    private void requestRegulations() {
        TidbitsRequest request = new TidbitsRequest(ApiClient.getInstance());
        request.getRegulations(new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                RegulationModel model = (RegulationModel) data;
                applyRegulation(model);
            }

            public void applyRegulation(RegulationModel model) {
                if (model != null) {
                    List<String> list = model.getList();
                    if (list != null && list.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < list.size(); i++) {
                            buffer.append(list.get(i));
                            if (i != list.size() - 1) {
                                buffer.append("-");
                            }
                        }
                        AppPrefs.saveRegulations(AppContext.mContext, buffer.toString());
                    }
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
            }
        });
    }


    /**
     * Pages come from tabFragments but the count comes from tabInfos, so both lists must have the
     * same size whenever the pager lays out.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * Updated in setPrimaryItem and read by refreshCurrentTab; only the three known page types
         * are recorded, any other leaves the previous value.
         */
        private Fragment currentFragment;

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).getName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof ShortVideoFragment) {
                currentFragment = (ShortVideoFragment) object;
            } else if (object instanceof HomeTabFragment) {
                currentFragment = (HomeTabFragment) object;
            } else if (object instanceof HotArticleFragment) {
                currentFragment = (HotArticleFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged discard and re-add all
            // pages, which the rebuild in parseTabInfos relies on.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Assumes every page fragment is a BaseFragment so its page name can be logged.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            Log.d(LOG_TAG, "instantiateItem: " + fragment.getPageName());
            return fragment;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Kept so the connectivity receiver can be registered and unregistered with the same
        // context.
        mContext = context;
        super.onAttach(context);
    }

    //网络连接监听广播，注册和注销，若连接则操作
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to connectivity changes; once mobile or Wi-Fi is connected it makes sure
            // tabs exist and unregisters itself, so it acts on the first connection only.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobileNetwork != null && mobileNetwork.isConnected()) || ((wifiNetwork != null && wifiNetwork.isConnected()))) {
                        onNetworkConnected();
                        unregisterConnectivityReceiver();
                    }
                }

            }
        }
    }

    private void onNetworkConnected() {
        ensureTabs();
    }

    /**
     * The null check and the caught IllegalArgumentException let this run from both the receiver
     * and onDestroy; the field is nulled only after a successful unregister.
     */
    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                mContext.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerConnectivityReceiver() {
        // Called from initData; mContext was set in onAttach, and the receiver stays registered
        // until a connection is seen or the fragment is destroyed.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);
    }
}
