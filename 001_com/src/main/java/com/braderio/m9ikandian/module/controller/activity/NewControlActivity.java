/*
 * Hosts the remote-control screen as a two-page pager that holds the control fragment and a blank
 * page, ordered by the saved screen-order preference. initPage reads the intent first and builds
 * the pager from the values it set. It then registers a connectivity receiver and resets the
 * screenshot preferences. While started, the activity listens for packets from ConnectManager, and
 * hardware volume keys become key codes sent through the control fragment. Reaching the blank
 * page, or dragging down more than 50 pixels, closes it with a custom exit animation.
 */
package com.braderio.m9ikandian.module.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.location.LocationHelper;
import com.braderio.m9ikandian.base.netstate.NetStateManager;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.module.controller.dialog.ScreenShortApplyDialog;
import com.braderio.m9ikandian.module.controller.fragment.MainCtrlFragment;
import com.braderio.m9ikandian.module.controller.fragment.ScreenBlankFragment;
import com.braderio.m9ikandian.uikit.ScreenViewPager;

import java.util.ArrayList;
import java.util.List;
import com.zsdgan.fjpsghish.R;

@Route(path = "/module_control/control")
public class NewControlActivity extends BaseActivity implements PacketListener {

    public static final int TAB_BLANK = 0;
    public static final int TAB_CONTROL = 1;
    private int startPageIndex;

    private ScreenViewPager viewPager;
    private ScreenBlankFragment blankFragment;
    private MainCtrlFragment controlFragment;
    /**
     * Pages in display order; filled once in initViewPager and read by the adapter.
     */
    private List<Fragment> mList = new ArrayList<>();

    public static final String EXTRA_INIT = "extra_init";
    public static final String EXTRA_TOAST = "extar_toast";
    public static final String EXTRA_SCREEN_SHORT = "extar_screen_short";

    private boolean isInit;
    private NetworkChangeReceiver networkReceiver;//网络变化监听器

    private float touchStartX, touchEndX, touchDownY, touchUpY;
    /**
     * Preference value read in handleIntent; it decides the page order and also which position
     * closes the activity in the page listener.
     */
    private int screenOrder;


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_control;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // handleIntent must run before initViewPager, which reads the isInit and screenOrder
        // values set there.
        handleIntent(getIntent());
        initViewPager();
        initServices();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    protected void handleIntent(Intent intent) {
        isInit = intent.getBooleanExtra(EXTRA_INIT, false);

        String toast = intent.getStringExtra(EXTRA_TOAST);
        if (!TextUtils.isEmpty(toast)) {
            ToastUtil.show(this, toast);
        }

        if (intent.getBooleanExtra(EXTRA_SCREEN_SHORT, false)) {
            new ScreenShortApplyDialog().show(getSupportFragmentManager(), "");
        }

        // Default TAB_BLANK. Then the blank page sits at index 0 and the pager starts on 1,
        // the control page. Any other value puts control first and starts on 0.
        screenOrder = AppPrefs.getScreenOrder(this, TAB_BLANK);
        startPageIndex = screenOrder == TAB_BLANK ? 1 : 0;
    }

    protected void initViewPager() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // activityState becomes 1 once the pager is built and 2 in onPause.
        AppContext.activityState = 1;
        blankFragment = new ScreenBlankFragment();
        controlFragment = MainCtrlFragment.newInstance(isInit);
        // With TAB_BLANK the list is [blank, control] and the pager opens on 1; with any other
        // order it is [control, blank] and opens on 0, so control is shown first either way.
        if (screenOrder == TAB_BLANK) {
            mList.add(blankFragment);
            mList.add(controlFragment);
        } else {
            mList.add(controlFragment);
            mList.add(blankFragment);
        }
        viewPager = (ScreenViewPager) findView(R.id.vp_ctrl_ac);
        NewControlPagerAdapter pagerAdapter = new NewControlPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Passing false skips the scroll animation, so the pager does not visibly slide to the
        // start page.
        viewPager.setCurrentItem(startPageIndex, false);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    protected void initServices() {
        initPackageSpecific();
        registerNetworkReceiver();
        // Each time the screen is created, the screenshot id and state are reset to "0" and 0.
        AppPrefs.setScreenshotId(this, "0");
        AppPrefs.setScreenshotState(this, 0);

        ARouter.getInstance().inject(this);
    }

    /**
     * 处理包名不同引起的差异性代码
     */
    private void initPackageSpecific() {
        String currentPackage = this.getPackageName();

        // Location reporting runs only when the app's package name equals this one fixed value.
        if ("com.braderio.m9ikandianyk".equals(currentPackage)) {
            LocationHelper mLocationHelper = new LocationHelper(this);
            mLocationHelper.setReportType(LocationHelper.TYPE_CONTROL);
            mLocationHelper.report(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the control exit animation replaces the default transition.
        overridePendingTransition(R.anim.push_static_out, R.anim.push_control_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so packets are handled only while the
        // activity is visible.
        ConnectManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectManager.getInstance().removePacketListener(this);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in initServices is unregistered before the base teardown.
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppContext.activityState = 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // With no control fragment, every key is consumed and ignored.
        if (controlFragment == null) {
            return true;
        }
        switch (keyCode) {
            // Volume up sends key code 7 with feedback 2, and volume down sends 8 with feedback 1.
            // Returning true keeps the phone's own volume from changing.
            case KeyEvent.KEYCODE_VOLUME_UP:
                controlFragment.sendKeyCode(7);
                controlFragment.showKeyFeedback(2);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                controlFragment.sendKeyCode(8);
                controlFragment.showKeyFeedback(1);
                break;
            default:
                // Every other key goes to the default handling, and its result is returned.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        switch (packet.getCtrlType()) {
            // Only type 67 is acted on, by opening the screenshot dialog; all other types are
            // ignored.
            case 67:
                new ScreenShortApplyDialog().show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    public void refreshControl() {
        if (controlFragment != null) {
            controlFragment.refresh();
        }
    }

    public void setPagingEnabled(boolean isEnabled) {
        // setControl takes the inverse flag, so enabling paging passes false.
        viewPager.setControl(!isEnabled);
    }

    /**
     * 取消注册网络监听
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // If the receiver is not registered, unregisterReceiver throws
            // IllegalArgumentException. It is caught, and the field stays set because the null
            // assignment is skipped.
            try {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册网络监听器
     */
    private void registerNetworkReceiver() {
        // Connectivity broadcasts are received from here until onDestroy unregisters the receiver.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press at y=100 released at y=180 moves 80 pixels down, which is over 50, so the
        // activity finishes; an upward or shorter drag does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpY = event.getY();
            if (touchUpY - touchDownY > 50) {
                finish();
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 网络切换监听器
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile is checked first, so with mobile and Wi-Fi both connected the state is 4.
                // Wi-Fi alone gives 3, and neither gives 5.
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    //手机已联网
                    NetStateManager.getInstance().setNetState(4);
                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    //WIFI已联网
                    NetStateManager.getInstance().setNetState(3);
                } else {
                    //未联网
                    NetStateManager.getInstance().setNetState(5);
                }
            }
        }
    }

    private class NewControlPagerAdapter extends FragmentPagerAdapter {

        public NewControlPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Finishes when the pager rests on position screenOrder. With TAB_BLANK (0) the blank
            // page is at 0, and with TAB_CONTROL (1) it is at 1, so landing on the blank page
            // closes either way. The first-open flag is cleared on the way out.
            if (positionOffsetPixels == 0 && position == screenOrder) {
                if (AppPrefs.isFirstOpen(NewControlActivity.this)) {
                    AppPrefs.setFirstOpen(NewControlActivity.this, false);
                }
                finish();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
