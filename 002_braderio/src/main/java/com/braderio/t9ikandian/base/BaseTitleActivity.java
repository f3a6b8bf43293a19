/*
 * Gives screens a shared title bar that shows a back label, the phone-connection state and the
 * device IP address, with each subclass's own layout inflated into a ViewStub below it. initViews
 * finds the bar views, inflates the subclass layout, calls initContent and then registers with
 * EventBus, whose sticky ConnectStatusEvent drives the connection icon and text. Between onStart
 * and onStop a connectivity receiver keeps the IP text current. updateIpText writes to views found
 * in initViews, so initViews has to run before onStart.
 */
package com.braderio.t9ikandian.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.eventbus.ConnectStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.braderio.t9ikandian.R;

public abstract class BaseTitleActivity extends BaseActivity {
    private TextView connStatusText;
    private ImageView connStatusIcon;
    private TextView ipText;
    /**
     * Created on the first onStart and reused on later starts; it is registered in onStart and
     * unregistered in onStop.
     */
    private ConnectivityReceiver connReceiver;
    private TextView backTextView;
    private RelativeLayout titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_title;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findView(R.id.rl_title_bar_include);
        backTextView = (TextView) findView(R.id.tv_back_base_title_ac);
        String titleString = getTitleText();
        // A null or empty title hides the whole back row rather than showing a blank label.
        if (TextUtils.isEmpty(titleString)) {
            findView(R.id.ll_back_base_title_ac).setVisibility(View.GONE);
        } else {
            backTextView.setText(titleString);
            findView(R.id.ll_back_base_title_ac).setVisibility(View.VISIBLE);
        }
        connStatusText = (TextView) findView(R.id.tv_conn_status_include);
        connStatusIcon = (ImageView) findView(R.id.iv_conn_status_include);
        ipText = (TextView) findView(R.id.tv_ip_include);
        ViewStub vsb = (ViewStub) findView(R.id.vsb_content_base_title_ac);
        int id = getContentLayoutId();
        // A subclass that returns 0 or less gets no content inflated, and its initContent is not
        // called either.
        if (id > 0) {
            vsb.setLayoutResource(id);
            vsb.inflate();
            initContent();
        }
        // This comes after the status views are looked up because a sticky subscriber gets the
        // last posted ConnectStatusEvent as soon as it registers, and that handler writes to
        // connStatusText and connStatusIcon.
        EventBus.getDefault().register(this); // 注册
    }

    /**
     * 设置主内容的布局id
     *
     * @return 布局id
     */
    protected abstract int getContentLayoutId();

    /**
     * 内容初始化
     */
    protected abstract void initContent();


    @Override
    protected View getHeaderView() {
        return null;
    }

    /**
     * 设置标题
     *
     * @return 标题
     */
    protected abstract String getTitleText();


    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes at once because the receiver is off while the activity is stopped, so any
        // network change in that time went unseen.
        updateIpText();
        if (connReceiver == null) {
            connReceiver = new ConnectivityReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (connReceiver != null) {
            // Pairs with the registerReceiver call in onStart, so each start and stop cycle leaves
            // no receiver registered.
            unregisterReceiver(connReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to this subscriber during
        // teardown.
        EventBus.getDefault().unregister(this); // 逆注册
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventConnStatusChanged(ConnectStatusEvent event) {
        // Any count above zero shows the connected state; zero or a negative count shows not
        // connected.
        if (event.getConnectNumber() > 0) {
            connStatusText.setText("手机已连接");
            connStatusIcon.setImageResource(R.drawable.ic_state_conn_main_film_ac);
        } else {
            connStatusText.setText("手机未连接");
            connStatusIcon.setImageResource(R.drawable.ic_state_no_conn);
        }
    }


    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                updateIpText();
            }
        }
    }

    private void updateIpText() {
        // The Wi-Fi address is preferred. A non-Wi-Fi connection falls back to getIpAddress, and
        // no connection shows the no-network text.
        if (NetworkUtils.isWifiConnected(this)) {
            ipText.setText(NetworkUtils.getWifiIpAddress(this));
        } else if (NetworkUtils.isNetworkConnected(this)) {
            ipText.setText(NetworkUtils.getIpAddress());
        } else {
            ipText.setText("无网络");
        }
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }
}
