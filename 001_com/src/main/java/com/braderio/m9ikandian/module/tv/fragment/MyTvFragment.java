/*
 * Builds the "my TV" screen: the TV and remote status line, a looping carousel of tip pages, and
 * an embedded web page that receives installed-app and download data through JavaScript calls.
 * onInitView wires everything in a fixed order: views first, then prefs, listeners and icons, then
 * the web view, the offline banner, pull-to-refresh, the recent-used receiver and the pager
 * listener. Connection events, packets from the TV and broadcasts then call back in and refresh
 * the name, status views, tip pages and web page from the shared AppConfig flags, the current box
 * and the tips entity stored in AppPrefs. The fragments list is shared by refreshTabs, the page
 * listener, the auto-switch handler and TvPagerAdapter. onDestroy undoes the registrations made
 * during setup.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.TvAppSortInfo;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvDiskInfo;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.activity.TvToolsActivity;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 我的电视
 */

public class MyTvFragment extends BaseFragment
        implements View.OnClickListener, ConnectStateListener, PacketListener, ConnectListener {

    private final String LOG_TAG = "MyTvFragment";
    private static final String TAG = "MyTvFragment";

    /**
     * What code for the delayed message that advances the carousel; the handler only reacts to
     * this value.
     */
    private static final int MSG_SWITCH_PAGE = 1002;
    private TextView tvNameText, connectStatusText, controlStatusText;
    private RelativeLayout tablesLayout, toolsLayout, backgroundLayout, noNetLayout;
    private ScrollView scrollView;
    private ViewPager viewPager;
    private WebComponent webComponent;
    private List<Fragment> fragments;
    /**
     * Rebuilt on every refreshTabs call; it reads the shared fragments list, so it sees whatever
     * that list holds at the time.
     */
    TvPagerAdapter pagerAdapter;

    /**
     * Position in the pager list, which includes the two loop copies, so index 0 and the last
     * index are copies rather than real pages.
     */
    private int currentPage;      //当前页面索引

    private Context context;
    private SpringView springView;
    private View statusBarView, titleView;
    private RecentUsedReceiver recentUsedReceiver;
    /**
     * Broadcast action listened for by RecentUsedReceiver; each such broadcast reloads the
     * recent-used data.
     */
    public static final String RECENT_USED_ACTION = "com.broadcast.recent.used";
    //连接电视框
    private ConnectionManager connectPopup;
    /**
     * Registered only when the device is offline at startup, and unregistered as soon as a network
     * comes back; null otherwise.
     */
    private NetworkChangeReceiver networkReceiver;
    //电视和遥控的状态图标
    private Drawable tvOnlineIcon, tvOfflineIcon, controlOnlineIcon, controlOfflineIcon;
    private ViewStub noNetStub;
    /**
     * Built once in initWebView and reused by pull-to-refresh, so a reload always returns to the
     * same start page.
     */
    private String webUrl;
    private ImageView brandImage;

    /**
     * Positions in the stored weight array; refreshTabs adds the page for position i only when
     * weight i is nonzero, in index order.
     */
    private final int indexFunction = 0;         //功能的索引
    private final int indexRemove = 1;         //Remove页的索引
    private final int indexYiJian = 2;            //一键页的索引
    private final int indexNetScan =3;            //网络检测的索引
    private final int indexRecentApp = 4;      //最近使用索引
    private final int indexParentSettings = 5;     //家长控制索引
    private final int indexUpan = 6;            //U盘索引

    /**
     * Stored index of the real page to show first; restoreShowPosition adds one to it to skip the
     * leading loop copy.
     */
    private int showPosition;              //展示在最中间的位置索引


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_tv;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        // Cached once; used later for receiver registration and dialogs, so it must be set before
        // the other init steps run.
        context = getContext();
        initViews();
        initData();
        initWebView();
        // Runs before registerRecentReceiver, and both use the cached context for registration.
        checkNetwork();
        initSpringView();
        registerRecentReceiver();
        addPageChangeListener();
    }

    private void addPageChangeListener() {
        // Together with the loop copies added in refreshTabs, this listener makes the carousel
        // endless by jumping off the copies without animation.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pages that are already added get onResume called again each time they become the
                // selected page.
                Log.d(TAG, "当前的位置" + position);
                // 刚设的 adapter 还没加上的页面，加上时自己 onResume
                if (fragments.get(position).isAdded()) {
                    fragments.get(position).onResume();
                }
                currentPage = position;
                // Landing on the leading copy jumps to the real last page. With real pages A, B
                // and C the list is [C', A, B, C, A'], size 5, so position 0 jumps to 3 (C).
                if (currentPage == 0) {
                    viewPager.setCurrentItem(fragments.size() - 2, false);
                }
                // Landing on the trailing copy jumps back to the first real page; in the five-item
                // example, position 4 jumps to 1 (A).
                if (currentPage == fragments.size() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
                // Re-arms auto-switch after every selection, so the chain continues for as long as
                // the selected page is a function page.
                scheduleAutoSwitch();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /*
     * 根据当前电视的状态进行页面的设置
     * */
    private void refreshTabs() {
        // Status texts and icons are refreshed whether or not the carousel ends up visible.
        updateStatusViews();

        // The carousel needs both the remote and the TV connection; if either is down, the pager
        // is just hidden and the old pages stay in the list.
        if (AppConfig.controllerOnline && AppConfig.isConnected) {
            viewPager.setVisibility(View.VISIBLE);
            if (fragments == null) {
                fragments = new ArrayList<>();
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Old pages are removed, and the transaction is executed immediately, so the child
            // FragmentManager no longer holds them when the new adapter adds fresh instances.
            for (int i = 0; i < fragments.size(); i++) {
                ft.remove(fragments.get(i));
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            fragments.clear();
            // Each nonzero weight turns on one page type. Weights are written elsewhere in this
            // class: the U-disk weight when disk info arrives, and the recent-apps weight in
            // filterRecentApps.
            int[] weightArray = AppPrefs.getTvTips(AppContext.mContext).getWeightArray();


            for (int i = 0; i < weightArray.length; i++) {
                if (weightArray[i] != 0) {
                    switch (i) {
                        case indexFunction:
                            fragments.add(new MyTvFunctionFragment());
                            break;
                        case indexRemove:
                            fragments.add(new MyTvRemoveFragment());
                            break;
                        case indexYiJian:
                            fragments.add(new MyTvYiJianFragment());
                            break;
                        case indexNetScan:
                            fragments.add(new MyTvNetScanFragment());
                            break;
                        case indexRecentApp:
                            fragments.add(new MyTvRecentAppFragment());
                            break;
                        case indexParentSettings:
                            fragments.add(new MyTvParentSettingsFragment());
                            break;
                        case indexUpan:
                            fragments.add(new MyTvUpanFragment());
                            break;
                    }
                }
            }

            //首尾各补一个页面，用于循环滚动
            fragments.add(fragments.size(),createLoopFragment(fragments.get(0)));
            // After the append, size - 2 is the last real page; its copy goes to the front. Copies
            // are new instances, because one fragment cannot appear twice in a pager.
            fragments.add(0,createLoopFragment(fragments.get(fragments.size() - 2)));

            // A new adapter is required, not just a data change, because the old fragments were
            // removed from the manager above.
            pagerAdapter = new TvPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.com_vp_item_width));
            pagerAdapter.notifyDataSetChanged();

            // Moves the pager to the saved page as its final step, after the adapter is set.
            restoreShowPosition();

        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * 安排自动切换功能页面
     */
    private void scheduleAutoSwitch() {

        // 1500 ms later the handler checks the same two conditions again, so turning the setting
        // off or leaving the function page in the meantime cancels the advance.
        if (AppPrefs.isAutoSwitchEnabled() && fragments.get(currentPage) instanceof MyTvFunctionFragment) {
            mHandler.sendEmptyMessageDelayed(MSG_SWITCH_PAGE, 1500);
        }

    }

    //创建循环滚动的页面
    private Fragment createLoopFragment(Fragment originFragment) {


        // Each branch returns a fresh instance of the same page type as its argument; the order of
        // the checks does not matter, because each page class is distinct.
        if (originFragment instanceof MyTvFunctionFragment) {
            return new MyTvFunctionFragment();
        }

        if (originFragment instanceof MyTvNetScanFragment) {
            return new MyTvNetScanFragment();
        }

        if (originFragment instanceof MyTvParentSettingsFragment) {
            return new MyTvParentSettingsFragment();
        }

        if (originFragment instanceof MyTvRecentAppFragment) {
            return new MyTvRecentAppFragment();
        }

        if (originFragment instanceof MyTvRemoveFragment) {
            return new MyTvRemoveFragment();
        }

        if (originFragment instanceof MyTvYiJianFragment) {
            return new MyTvYiJianFragment();
        }

        if (originFragment instanceof MyTvUpanFragment) {
            return new MyTvUpanFragment();
        }
        return null;
    }

    //通过反射设置ViewPager的内部字段后再切换页面
    private void forceSetCurrentItem(int index) {
        try {
            // Sets ViewPager's private first-layout flag before jumping, so the jump applies to
            // the adapter that was just set. If the field lookup or assignment fails, the
            // exception is printed and no jump is made.
            Field field = ViewPager.class.getDeclaredField("mFirstLayout");
            field.setAccessible(true);
            field.set(viewPager, true);
            viewPager.setCurrentItem(index, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The annotation marks this method for Lollipop; the status-bar spacer is sized to the system
     * status bar height from getStatusBarHeight.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initViews() {

        statusBarView = findView(R.id.view_status_bar_place);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);

        webComponent = (WebComponent) findView(R.id.web_com_web);
        titleView = findView(R.id.view_tilte);


        // Created once here and released in onDestroy; showConnectPopup anchors it to the
        // status-bar spacer.
        connectPopup = new ConnectionManager(context);

        tvNameText = (TextView) findView(R.id.tv_tv_name_fragment_tv);

        tvNameText.setOnClickListener(this);

        brandImage = (ImageView) findView(R.id.ic_tv_brand);
        tablesLayout = (RelativeLayout) findView(R.id.rl_tv_tables);
        toolsLayout = (RelativeLayout) findView(R.id.rl_tv_tools);
        backgroundLayout = (RelativeLayout) findView(R.id.rl_bg);

        tablesLayout.setOnClickListener(this);
        toolsLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        scrollView = (ScrollView) findView(R.id.sv_tv_fr);

        viewPager = (ViewPager) findView(R.id.vp_tips);

        connectStatusText = (TextView) findView(R.id.tv_connect_status);
        controlStatusText = (TextView) findView(R.id.tv_control_status);

        // These two texts are disabled while their link is online (see updateStatusViews), so
        // their click actions only fire for the offline states.
        connectStatusText.setOnClickListener(this);
        controlStatusText.setOnClickListener(this);


    }


    protected void initData() {
        // Stores a fresh tips entity before anything reads the weights; refreshTabs and the packet
        // handlers later load it with getTvTips and save changes with saveTvTips.
        AppPrefs.initTvTips(AppContext.mContext, new TvTipsEntity());

        initRecentApps();

        // Listener registration order is mirrored by the removals in onDestroy; all three must be
        // removed there, or the singletons keep calling a destroyed fragment.
        ConnectManager.getInstance().addListener((ConnectStateListener) this);
        ConnectStateManager.getInstance().addListener(this);
        ConnectManager.getInstance().addPacketListener((PacketListener) this);

        tvOnlineIcon = getResources().getDrawable(R.drawable.ic_tv_server_online);
        tvOfflineIcon = getResources().getDrawable(R.drawable.ic_tv_server_offline);
        controlOnlineIcon = getResources().getDrawable(R.drawable.ic_ctrol_online);
        controlOfflineIcon = getResources().getDrawable(R.drawable.ic_ctrol_offline);

        // setCompoundDrawables draws a drawable at its bounds, so bounds are set once here to the
        // minimum size; without them the status icons would not show.
        tvOnlineIcon.setBounds(0, 0, tvOnlineIcon.getMinimumWidth(), tvOnlineIcon.getMinimumHeight());
        tvOfflineIcon.setBounds(0, 0, tvOfflineIcon.getMinimumWidth(), tvOfflineIcon.getMinimumHeight());
        controlOnlineIcon.setBounds(0, 0, controlOnlineIcon.getMinimumWidth(), controlOnlineIcon.getMinimumHeight());
        controlOfflineIcon.setBounds(0, 0, controlOfflineIcon.getMinimumWidth(), controlOfflineIcon.getMinimumHeight());


    }


    private void initWebView() {
        webUrl = AppUrls.baseUrl + "/page/Coll/faststart.html";
        webUrl = UrlUtils.buildUrl(webUrl);
        TvAppStoreJsBridge tvAppStoreJsBridge = new TvAppStoreJsBridge(getActivity(), new JsBridgeCallback() {
            @Override
            public Object onJsCall(String method, String params) {
                // The page's "check9i" query gets installData(2) when the TV is connected and
                // installData(1) when it is not; every other method name is ignored and null is
                // returned to the bridge.
                if (TextUtils.equals(method, "check9i")) {
                    if (AppConfig.isConnected) {
                        webComponent.loadUrl("javascript:installData(2)");
                    } else {
                        webComponent.loadUrl("javascript:installData(1)");
                    }
                }
                return null;
            }
        });

        webComponent.addJsBridge(tvAppStoreJsBridge);  //注入jsbridge
        webComponent.loadUrl(webUrl);
        // Each finished page load pushes fresh data to the page: installed apps and the TV message
        // only while connected, and the box message always.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                if (AppConfig.isConnected) {
                    loadRecentAppsFromServer();       //重新获取应用信息
                    loadTvMessage();
                }
                loadBoxMessage();
            }
        });


        // Nested scrolling is turned off so the web view scrolls along with the outer ScrollView
        // instead of on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webComponent.getWebView().setNestedScrollingEnabled(false);
        }

    }


    private void loadTvMessage() {
        // The box id is passed as a quoted string together with the platform name.
        webComponent.evaluateJs("javascript: getTvMessage('" + BoxManager.currentBox.getBoxId() + "','android')");
    }


    /**
     * 初始化springview
     */
    private void initSpringView() {
        springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);

        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header is not tied to page loading: it always closes 2300 ms later, and the
                // scroll view then returns to the top.
                reloadWeb();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);   //将滚动条返回到顶部
                    }
                }, 2300);
            }

            @Override
            public void onLoadMore() {
            }
        });

        springView.setHeader(new SpringHeaderView(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
    }

    /**
     * 刷新界面
     */
    private void reloadWeb() {
        if (webComponent != null)
            webComponent.loadUrl(webUrl);
    }


    private void loadBoxMessage() {
        if (webComponent != null) {
            int id = BoxManager.currentBox.getBoxId();
            // An id of -1 is sent to the page as 0.
            if (id == -1) {
                id = 0;
            }
            webComponent.evaluateJs("javascript: getBoxMessage(" + id + ")");
        }
    }

    /**
     * 检测网络
     */
    private void checkNetwork() {
        // Checked only once, at view creation; when online at that point the stub is never
        // inflated and no receiver is registered.
        if (!NetworkUtils.isConnected(getActivity())) {
            noNetStub = (ViewStub) findView(R.id.vb_nonet_base_nonet_fr);
            noNetLayout = (RelativeLayout) noNetStub.inflate();
            noNetLayout.setVisibility(View.VISIBLE);
            noNetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens the system Wi-Fi settings.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            });
            //注册网络监听器
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The checks below are separate ifs, but each view has one id, so at most one branch runs
        // per click.
        Intent intent = new Intent();
        if (id == R.id.rl_tv_tables) {                                  //应用桌面按钮
            startActivity(new Intent(getActivity(), TvAppsManagerActivity.class));
        }
        if (id == R.id.rl_tv_tools) {                                    //电视工具按钮
            intent.setClass(getActivity(), TvToolsActivity.class);
            startActivity(intent);
        }
        if (id == R.id.tv_one_key_speed) {                               //一键加速

        }
        if (id == R.id.tv_tv_name_fragment_tv) {                        //点击顶部的名称
            showConnectPopup();
        }
        if (id == R.id.tv_connect_status) {
            if (!AppConfig.isConnected) {
                showConnectHelpDialog();
            }
        }
        if (id == R.id.tv_control_status) {

            // Offline TV with offline remote opens the connect popup; connected TV with offline
            // remote shows the remote-unavailable dialog; an online remote does nothing.
            if (!AppConfig.isConnected && !AppConfig.controllerOnline) {
                showConnectPopup();
            }
            if (AppConfig.isConnected && !AppConfig.controllerOnline) {
                showRemoteDisconnectDialog();
            }
        }
        if (id == R.id.rl_bg) {
            // The background opens the connection help route only while the remote is offline.
            if (!AppConfig.controllerOnline) {
                ARouter.getInstance().build("/lib_connect/conn_help").navigation();
            }
        }
    }

    private void showConnectHelpDialog() {
        String title = "请确认电视上已安装9i看点电视版";
        String info = "少数电视安装后需要手动打开使用";
        String cancelText = "我知道了";
        String okText = "安装帮助";
        // Cancel just closes the dialog; OK closes it and opens the connection help route.
        final ComDialog dialog = new ComDialog.Builder(context).setTitle(title).setInfo(info).setCancelText(cancelText).setOkText(okText).build();
        dialog.setListener(new ComDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                ARouter.getInstance().build("/lib_connect/conn_help").navigation();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    private void showRemoteDisconnectDialog() {
        String title = "遥控断开提示";
        String info = "因电视硬件限制，遥控暂不可用";
        String cancelText = "我知道了";
        String okText = "反馈问题";
        // OK closes the dialog and opens the feedback route with the feedback URL as an extra.
        final ComDialog dialog = new ComDialog.Builder(context).setTitle(title).setInfo(info).setCancelText(cancelText).setOkText(okText).build();
        dialog.setListener(new ComDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                ARouter.getInstance().build("/lib_base/feed_back").withString("extra_navigate_url", AppUrls.feedbackUrl).navigation();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    //电视连接改变的时候的回调
    @Override
    public void onEvent(Object data) {
        // The payload is unboxed as an int; the work is posted to the UI thread because it changes
        // views.
        final int event = (int) data;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshBoxName();
                refreshTabs();
                // Events 1 and 4 reload both the local recent list and the server app list; event
                // 3 reloads only the local list; any other event does neither. Every event
                // refreshes the name, the tabs and the box message.
                if (event == 1 || event == 4) {
                    loadRecentApps();
                    loadRecentAppsFromServer();
                } else if (event == 3) {
                    loadRecentApps();
                }
                loadBoxMessage();
            }
        });
    }


    private void updateStatusViews() {
        // Each text shows its link state, is enabled only while that link is down, and gets the
        // matching icon, whose bounds were set in initData.
        connectStatusText.setText(AppConfig.isConnected ? "电视在线" : "离线");
        controlStatusText.setText(AppConfig.controllerOnline ? "遥控器" : "遥控断开");
        connectStatusText.setEnabled(!AppConfig.isConnected);
        controlStatusText.setEnabled(!AppConfig.controllerOnline);
        connectStatusText.setCompoundDrawables(AppConfig.isConnected ? tvOnlineIcon : tvOfflineIcon, null, null, null);
        controlStatusText.setCompoundDrawables(AppConfig.controllerOnline ? controlOnlineIcon : controlOfflineIcon, null, null, null);
    }

    /**
     * 当MyTV这个Fragment显示时从最近使用数据库中重新加载界面
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Scrolls to the top on both hiding and showing; the name and recent data are reloaded
        // only when showing.
        if (!hidden) {
            refreshBoxName();
            loadRecentApps();
        }
        scrollView.fullScroll(ScrollView.FOCUS_UP);   //将滚动条返回到顶部
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBoxName();
        loadBoxMessage();
    }


    /**
     * Handles only MSG_SWITCH_PAGE: it advances by one with animation, which fires onPageSelected
     * and schedules the next switch. Pending messages are cleared in onDestroy.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SWITCH_PAGE:
                    if (AppPrefs.isAutoSwitchEnabled() && fragments.get(currentPage) instanceof MyTvFunctionFragment) {
                        viewPager.setCurrentItem(currentPage + 1, true);
                    }
                    break;
            }
        }
    };


    /**
     * 显示最中间页面
     */
    private void restoreShowPosition() {
        // Adds one to skip the leading loop copy: a saved position of 0 shows list item 1, the
        // first real page.
        showPosition = AppPrefs.getTvTips(getContext()).getShowPosition();
        forceSetCurrentItem(showPosition + 1);
    }


    /**
     * 刷新盒子名称
     *
     */
    private void refreshBoxName() {

        String brandName = BoxManager.currentBox.getBoxName();
        String changeName = BoxManager.currentBox.getChangeName();

        /*
         * 修改盒子名称
         * */
        if (!brandName.contains("智能电视或盒子")) {
            if (!TextUtils.isEmpty(changeName)) {
                brandName = changeName;
            } else if (!TextUtils.isEmpty(brandName) && !brandName.startsWith("我的") && !brandName.equals("智能电视或盒子")) {
                if (TextUtils.isEmpty(changeName)) {
                    brandName = "我的" + brandName;
                }

            }
        }

        // Disconnected, or connected with an empty name, shows the connect prompt string;
        // otherwise the computed name.
        tvNameText.setText(AppConfig.isConnected ? TextUtils.isEmpty(brandName) ? getString(R.string.plese_conn_tv) : brandName : getString(R.string.plese_conn_tv));

        /*
         * 修改电视logo
         * */
        if (AppConfig.controllerOnline) {
            Log.d(TAG, "brand url = " + BoxManager.currentBox.getImgUrl());
            Glide.with(getContext()).load(BoxManager.currentBox.getImgUrl()).placeholder(R.drawable.live_white).into(brandImage);
        } else {
            Glide.with(getContext()).load(Integer.valueOf(R.drawable.ic_question)).into(brandImage);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // When connected, the installed-app list is fetched one second after start; disk info is
        // requested on every start, and its answer arrives as packet type 92.
        if (AppConfig.isConnected) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRecentAppsFromServer();
                }
            }, 1000);
        }

        //从电视上得到硬盘信息
        requestDiskInfo();
    }


    private void requestDiskInfo() {
        ConnectManager.getInstance().sendPacket(new GetTvDiskInfo());
    }


    /**
     * 获取电视上的应用数据并传给网页
     */
    private void loadRecentAppsFromServer() {
        // The response string is inserted unchanged as the argument of installData, so the page
        // receives it as a JavaScript literal; a null result or a failure changes nothing.
        new DataRequest(DataManager.getInstance()).requestTvApps(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                String res = (String) data;
                handleInstallData(res);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            public void handleInstallData(String installData) {
                if (installData != null) {
                    webComponent.loadUrl("javascript:installData(" + installData + ")");
                }
            }
        });
    }

    @Override
    public void onPacketReceived(BasePacket basePacket) {

        Log.d(TAG, basePacket.getCtrlType() + "");

        // Each case handles one packet type; the cast for each case must match the class the
        // connection layer builds for that type.
        switch (basePacket.getCtrlType()) {
            case 15://更新下载的进度
                DownloadStatusResp downloadStatusResp = (DownloadStatusResp) basePacket;  //	下载状态查询返回包
                int status = downloadStatusResp.status;
                String packageName = downloadStatusResp.packageName;
                int progress = downloadStatusResp.progress;
                // Status 1 sends state '3' with the progress value and status 3 sends state '2';
                // status 2 and any other value send nothing. Package names always pass through
                // toJsString.
                if (status == 2) {
                } else if (status == 1) {
                    String s = "javascript:progressBarChange('" + progress + "','3'," + toJsString(packageName) + ")";
                    webComponent.loadUrl(s);
                } else if (status == 3) {

                    String s = "javascript:progressBarChange('" + progress + "','2'," + toJsString(packageName) + ")";
                    webComponent.loadUrl(s);
                }


                break;

            case 11:
                InstallResp installResp = (InstallResp) basePacket;  //安装应用应答包
                String packageApk = installResp.packageName;
                // Install status 0 shows progress 100 in state '3'; status 1 shows it in state '4'
                // and then runs the update check.
                if (installResp.status == 0) { //开始安装

                    Log.d(TAG, "InstallResp start install  " + "packageName =  " + packageApk + "app name = " + installResp.appName);

                    String s = "javascript:progressBarChange('" + 100 + "','3'," + toJsString(packageApk) + ")";
                    webComponent.loadUrl(s);
                } else if (installResp.status == 1) { //安装成功

                    Log.d(TAG, "InstallResp  install success " + "packageName =  " + packageApk + "app name = " + installResp.appName);
                    String s = "javascript:progressBarChange('" + 100 + "','4'," + toJsString(packageApk) + ")";
                    webComponent.loadUrl(s);
                    checkAppUpdates();

                }
                break;

            // Reloads the recent list and runs the update check.
            case 27:
                loadRecentApps();
                checkAppUpdates();
                break;

            case 81:  //内存不足

                StorageSpaceResp storageSpaceResp = (StorageSpaceResp) basePacket;
                int storageSpaceResult = storageSpaceResp.storageSpaceResult;

                // Only result 1 shows the memory-low dialog.
                if (storageSpaceResult == 1) {  //1:内存空间不足
                    showMemoryLowDialog();
            }
                break;

            case 92:  //电视磁盘信息

                GetTvDiskInfo getTvDiskInfo = (GetTvDiskInfo) basePacket;

                TvTipsEntity tipsEntity = AppPrefs.getTvTips(getContext());

                // Disk data with more than one entry turns the U-disk page on, with weight 3 or 2
                // depending on the U-disk-first pref; otherwise its weight is 0. The entity is
                // saved and the tabs rebuilt, so the carousel adds or drops the page.
                if (getTvDiskInfo != null && getTvDiskInfo.data != null && getTvDiskInfo.data.size() > 1) {
                    if (AppPrefs.isUpanFirst()) {
                        tipsEntity.tvUpanWeight = 3;
                    } else {
                        tipsEntity.tvUpanWeight = 2;
                    }
                } else {
                    tipsEntity.tvUpanWeight = 0;
                }

                AppPrefs.saveTvTips(getContext(), tipsEntity);
                refreshTabs();
                break;

            case 93:

                // 重新获取电视磁盘信息
                requestDiskInfo();

                break;


            case ApiConstants.API_CONNECT:

                checkAppUpdates();  //检测应用是否有更新
                break;
        }


    }

    //将文本编码为单引号包围的JavaScript字符串字面量
    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                // Characters above the basic plane are escaped as their two UTF-16 halves, which
                // JavaScript joins back together.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    private void showMemoryLowDialog() {
        String title = "电视内存不足";
        String info = "立即清理内存释放空间";
        String cancelText = "取消";
        String okText = "清理内存";
        final ComDialog dialog = new ComDialog.Builder(context).setTitle(title).setInfo(info).setCancelText(cancelText).setOkText(okText).build();
        dialog.setListener(new ComDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                // OK opens the TV cleaning route, passing the one-key clean title as an extra.
                ARouter.getInstance().build("/module_tv/trash_clean")
                        .withString("extra_title", getString(R.string.text_tv_clean_one_key))
                        .navigation();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Builds a log request from the clean and memory statistics stored in AppPrefs; nothing is
     * sent here.
     */
    public GetTvManagerLogReq buildTvManagerLogReq() {
        GetTvManagerLogReq getTvManagerLogReq = new GetTvManagerLogReq();
        getTvManagerLogReq.garbageSize = AppPrefs.getGarbageSize(context);
        getTvManagerLogReq.totalCleanSize = AppPrefs.getTotalCleanSize(context);
        getTvManagerLogReq.memoryScore = AppPrefs.getMemoryScore(context);
        getTvManagerLogReq.lastCleanTime = AppPrefs.getLastCleanTime(context);
        getTvManagerLogReq.availMemory = AppPrefs.getAvailMemory(context);
        return getTvManagerLogReq;
    }

    @Override
    public void onDestroy() {
        ConnectStateManager.getInstance().removeListener(this);
        ConnectManager.getInstance().removePacketListener((PacketListener) this);
        ConnectManager.getInstance().removeListener((ConnectStateListener) this);
        unregisterNetworkReceiver();
        unregisterRecentReceiver();

        if (connectPopup != null) {
            connectPopup.release();
        }

        // Clears queued auto-switch messages, so no page change runs against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent event) {
        // Every state change refreshes the TV message; only CONNECTED also asks for disk info,
        // which later rebuilds the tabs through packet type 92.
        loadTvMessage();
        if (event == ConnectEventHolder.ConnectEvent.CONNECTED) {
            requestDiskInfo();
        }
    }

    /**
     * 弹出链接界面
     */
    public void showConnectPopup() {
        if (connectPopup != null) {
            // The popup is anchored to the status-bar spacer and is told whether the phone is
            // currently on Wi-Fi.
            connectPopup.show(statusBarView, 0, 0, NetworkUtils.isWifi(context));
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Either a mobile or a Wi-Fi connection counts as back online. The banner is
                // hidden and the receiver unregistered only if the stub was inflated, which is the
                // only case in which this receiver is registered.
                if ((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    if (noNetStub != null) {
                        noNetLayout.setVisibility(View.GONE);
                        unregisterNetworkReceiver();
                    }
                }
            }

        }
    }

    private class RecentUsedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast triggers a reload, which also checks the remote state and the
            // recent-used pref again.
            if (intent.getAction().equals(RECENT_USED_ACTION)) {
                loadRecentApps();
            }
        }
    }

    /**
     * 注销网络监听器
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is printed and the field is left as it is.
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化最近使用列表
     */
    private void initRecentApps() {
        loadRecentApps();
    }

    /**
     * 加载最近使用列表的数据
     */
    private void loadRecentApps() {
        // Works only while the remote is online and the recent-used pref is on, and only when the
        // database holds at least one entry.
        if (AppConfig.controllerOnline && AppPrefs.isRecentUsedEnabled(AppContext.mContext)) {   //已经连接
            if (DatabaseHelper.getInstance(AppContext.mContext).getRecentUsedCount() > 0) {
               final List<RecentUsedInfo> recentApps = DatabaseHelper.getInstance(AppContext.mContext).getRecentUsedList();
                if (recentApps != null && recentApps.size() > 0) {
                   filterRecentApps(recentApps);  //过滤出电视上已安装的最近使用应用
                }
            }
        }
    }
    //匹配出最近使用的应用中哪些在电视上已安装
    private void filterRecentApps(final List<RecentUsedInfo> recentApps) {

        // Filled on the request callback thread; it holds the recent entries whose package appears
        // in the TV's installed list.
        final List<RecentUsedInfo> recentViewApps = new ArrayList<>();

        new DataRequest(DataManager.getInstance()).requestTvApps(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleInstallData((String) data);
            }

            public void handleInstallData(String data) {
                if (data != null) {
                    List<AppInfoModel> installData = JsonUtils.fromJson(data, AppFromTvModel.class).getData();

                    for (int i = 0; i < recentApps.size(); i++) {
                        // Every recent entry is compared with every installed app, so the cost is
                        // the product of the two list sizes; an entry is added once per matching
                        // installed item.
                        for (int j = 0; j < installData.size(); j++) {
                            if (recentApps.get(i).getPackagename().equals(installData.get(j).getPackageName())) {
                                recentViewApps.add(recentApps.get(i));
                            }
                        }
                    }

                    TvTipsEntity tipsEntity = AppPrefs.getTvTips(getContext());

                    // Any match sets the recent-apps weight to 1, otherwise 0; the saved weight
                    // takes effect the next time refreshTabs rebuilds the pages. A null response
                    // or a failure leaves the weight unchanged.
                    if (recentViewApps.size() > 0) {

                        tipsEntity.tvRencentAppWeight = 1;
                    } else {
                        tipsEntity.tvRencentAppWeight = 0;
                    }
                    AppPrefs.saveTvTips(getContext(), tipsEntity);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * 动态注册一下最近使用的广播
     */
    private void registerRecentReceiver() {
        recentUsedReceiver = new RecentUsedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECENT_USED_ACTION);
        // Registered with the cached context, so unregisterRecentReceiver must use that same
        // context.
        context.registerReceiver(recentUsedReceiver, intentFilter);
    }


    private void unregisterRecentReceiver() {
        if (recentUsedReceiver != null) {
            try {
                context.unregisterReceiver(recentUsedReceiver);
                recentUsedReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAppUpdates() {
        // Sends the request only when the connected TV app version is at least the configured
        // minimum.
        if (AppConfig.tvVersion >= AppConfig.minUpdateCheckVersionCode) {
            String url = AppUrls.baseTvUrl + AppUrls.tvAppSortPath;
            new DataRequest(DataManager.getInstance()).requestWithDeviceId(url, ApiConstants.getDeviceId(), new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleAppSort((TvAppSortResponse) data);
                }

                public void handleAppSort(TvAppSortResponse data) {
                    int count = 0;
                    if (data.getList() != null) {  //统计可升级的应用
                        for (TvAppSortInfo tvAppSortInfo : data.getList()) {
                            if (tvAppSortInfo.getTypeId() == 1000) {
                                for (AppInfoModel app : tvAppSortInfo.getList()) {
                                    int serverCode = 0;
                                    try {
                                        serverCode = Integer.valueOf(app.serverVersionCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    int appVersionCode = app.versionCode;
                                    if (appVersionCode < serverCode && !TextUtils.isEmpty(app.downloadUrl) && !app.isSystem) {
                                        count += 1;
                                    }
                                }
                            }


                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
        }
    }


    /**
     * 返回状态栏的高度
     *
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the system status_bar_height dimension by name; if it is not found, the id is 0
        // and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Pages are served straight from the shared fragments list by position, and the count follows
     * its size.
     */
    private class TvPagerAdapter extends FragmentPagerAdapter {
        public TvPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
