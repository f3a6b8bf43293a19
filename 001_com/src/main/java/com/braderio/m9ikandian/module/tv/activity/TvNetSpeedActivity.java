/*
 * Runs a network speed test on the connected TV and shows the readings on a dial with a rotating
 * pointer. A test starts by sending a GetTvNetSpeedReq with status true. That happens on page load
 * when already connected, from the test button, or on a connection-state event. The TV answers
 * with speed packets that move the pointer and update the text, until one arrives with status
 * true; then a stop request is sent. The testing flag is shared by the button, back key, title bar
 * and dialog, and decides whether leaving first asks for confirmation. Listeners are added in
 * onResume and removed in onPause, and a switch toggles the TV's net-scan setting through
 * NetScanResp packets.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvNetSpeedReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvNetSpeedResp;
import com.braderio.m9ikandian.model.connect.packet.response.NetScanResp;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;

import java.math.BigDecimal;
import com.braderio.m9ikandian.module.tv.R;

/**
 * @描述 电视测速界面
 */

public class TvNetSpeedActivity extends BaseActivity implements View.OnClickListener, TitleBarListener, PacketListener, ConnectListener {
    private static final String TAG = "TvNetSpeedActivity";
    private TextView speedTestButton, topText, speedText, speedUnitText, bottomText;
    private ImageView speedPointer;
    /**
     * True from the moment a start request is sent until a packet with status true arrives; while
     * true, the button, back key and title bar open the cancel dialog instead of acting.
     */
    private boolean testing;
    /**
     * Pointer angle before and after the latest reading. Both are reset to 0 when a test starts or
     * is cancelled, so the next animation begins from the zero mark.
     */
    private int fromDegree, toDegree;
    private RelativeLayout cleanLayout, depthLayout,speedLayout;
    private ImageView netSwitchIcon;
    private boolean netSwitchOn;
    private ComDialog cancelDialog;

    /**
     * Last speed value reported by the TV; after a finished test it is handed to the depth test
     * screen as the "speed" extra.
     */
    private int speed;
    private String LOG_TAG = "TvNetSpeedActivity";

    private RelativeLayout textLayout;
    private ImageView noConnIcon;
    private ConnectionManager wifiTipPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_speed_test;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initConnectState();
    }

    protected void initViews() {
        speedTestButton = (TextView) findView(R.id.tv_speed_test);
        speedTestButton.setOnClickListener(this);
        topText = (TextView) findView(R.id.tv_speed_content_top);
        speedText = (TextView) findView(R.id.tv_speed_content_speed);
        speedUnitText = (TextView) findView(R.id.tv_speed_content_speed_right);
        bottomText = (TextView) findView(R.id.tv_speed_content_bottom);
        speedPointer = (ImageView) findView(R.id.iv_tv_speed_pointer);
        netSwitchIcon = (ImageView) findView(R.id.iv_net_btn);
        findView(R.id.tv_start_deptf_test_tv_speed_test_activity).setOnClickListener(this);
        findView(R.id.tv_start_net_clean_tv_speed_test_activity).setOnClickListener(this);

        netSwitchIcon.setOnClickListener(this);
        cleanLayout = (RelativeLayout) findView(R.id.rl_speed_clean_tv_speed_ac);
        depthLayout = (RelativeLayout) findView(R.id.rl_depth_tv_speed_ac);
        speedLayout = (RelativeLayout) findView(R.id.rl_speed_tv);
        depthLayout.setVisibility(View.GONE);
        cleanLayout.setVisibility(View.GONE);
        speedLayout.setVisibility(View.GONE);
        wifiTipPopup = new ConnectionManager(this);
        noConnIcon = (ImageView) findView(R.id.iv_tv_speed_no_conn);
        textLayout = (RelativeLayout) findView(R.id.rl_tv_speed_text);
        noConnIcon.setOnClickListener(this);
    }

    /**
     * Does the same as onEvent for states 1 and 4: when already connected, it hides the
     * no-connection icon and starts a test at once, without waiting for a tap.
     */
    protected void initConnectState() {
        if (ConnectManager.getInstance().isConnected()) {
            noConnIcon.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            testing = true;
            speedTestButton.setText(R.string.text_tv_speed_cancel_test);
            sendSpeedRequest(false);
        } else {
            testing = false;
            noConnIcon.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            speedTestButton.setText(R.string.tv_speed_test);
        }
    }

    /**
     * With isCancel true, sends status false and showToast true to stop the TV's test. With false,
     * it zeroes both angles and sends status true to start one. The finished-result path calls it
     * with true.
     */
    private void sendSpeedRequest(boolean isCancel) {
        GetTvNetSpeedReq getNetReq = new GetTvNetSpeedReq();
        if (isCancel) {
            getNetReq.status = false;
            getNetReq.showToast = true;
        } else {
            fromDegree = toDegree = 0;
            getNetReq.status = true;
            getNetReq.showToast = false;
        }
        ConnectManager.getInstance().sendPacket(getNetReq);
    }


    @Override
    protected void onDestroy() {
        if (wifiTipPopup != null) {
            wifiTipPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectManager.getInstance().addPacketListener(this);
        ConnectStateManager.getInstance().addListener(this);
        // The icon is re-read from the stored setting on every resume, because a type 94 reply
        // handled earlier may have changed that setting.
        setSwitchIcon(netSwitchIcon, NotificationSettings.isNetScanOpen(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectManager.getInstance().removePacketListener(this);
        ConnectStateManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        if (testing) {//如果正在测速则需要提示是否要取消
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected View createTitleBar() {
        TitleBar titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(title)
                .setListener(this)
                .build();
        return titleBar;
    }

    public void showWifiTip() {
        if (wifiTipPopup != null) {
            // The popup is anchored to the top view, and NetworkUtils.isWifi tells it whether the
            // phone is on Wi-Fi.
            wifiTipPopup.show(findViewById(R.id.view_top_activity_tv_clean), 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_speed_test) {
            if (testing) {
                showCancelDialog();
            } else {
                // Two separate checks must both pass before a test starts: ConnectManager must
                // report a connection, and AppConfig.isConnected must be set; otherwise a popup or
                // a toast is shown instead.
                if(!ConnectManager.getInstance().isConnected()){
                    showWifiTip();
                }else if (!AppConfig.isConnected) {
                    ToastUtil.show(this, "请打开电视上9i看点后管理电视");
                } else {
                    // Hides the result panels and resets the readout to "0". During a test the
                    // unit label stays hidden and bottomText carries the unit instead.
                    depthLayout.setVisibility(View.GONE);
                    cleanLayout.setVisibility(View.GONE);
                    speedLayout.setVisibility(View.GONE);
                    sendSpeedRequest(false);
                    testing = true;
                    speedTestButton.setText(R.string.text_tv_speed_cancel_test);
                    speedText.setText("0");
                    speedUnitText.setVisibility(View.GONE);
                    bottomText.setText("KB/s");
                    topText.setVisibility(View.INVISIBLE);
                }
            }
        } else if (v.getId() == R.id.tv_start_deptf_test_tv_speed_test_activity) {
            Intent intent = new Intent(this,DepthNetSpeedTestActivity.class);
            // Passes the last finished speed, or 0 if no test has finished yet.
            intent.putExtra("speed",speed);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_start_net_clean_tv_speed_test_activity) {
            Intent intent = new Intent(this,TvSpeedCleanActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_net_btn) {
            // The new state is the inverse of the stored setting, not of netSwitchOn's old value.
            // The icon changes at once, but the stored setting is only written when the type 94
            // reply comes back.
            netSwitchOn = !NotificationSettings.isNetScanOpen(this);
            NetScanResp netScanResp = new NetScanResp();
            netScanResp.status = netSwitchOn ? 1 : 0;
            ConnectManager.getInstance().sendPacket(netScanResp);
            setSwitchIcon((ImageView) v, netSwitchOn);
        }
    }

    private void setSwitchIcon(ImageView btnView, boolean isOpen) {
        if (isOpen) {
            btnView.setImageResource(R.drawable.icon_seting_open);
        } else {
            btnView.setImageResource(R.drawable.icon_seting_close);
        }
    }

    /**
     * The dialog is built once and reused for later calls.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new ComDialog.Builder(this).setInfo(getString(R.string.text_tv_speed_dialog_info)).setCancelText(getString(R.string.text_dialog_cancal))
                    .setOkText(getString(R.string.text_dialog_confirm)).build();
            cancelDialog.setListener(new ComDialog.ButtonClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    // Sends a stop with showToast false, unlike sendSpeedRequest(true), and then
                    // closes the screen.
                    GetTvNetSpeedReq getNetReq = new GetTvNetSpeedReq();
                    getNetReq.status = false;
                    fromDegree = toDegree = 0;
                    getNetReq.showToast = false;
                    ConnectManager.getInstance().sendPacket(getNetReq);
                    finish();
                }
            });
        }
        cancelDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean onTitleBarClick(int keyCode) {
        // While a test runs, it shows the cancel dialog and returns false; otherwise it returns
        // true.
        if (testing) {
            showCancelDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // The control type picks the cast: 58 is read as a GetTvNetSpeedResp and 94 as a
        // NetScanResp. Any other type is ignored.
        switch (packet.getCtrlType()) {
            case 58:
                GetTvNetSpeedResp resp = (GetTvNetSpeedResp) packet;
                Log.d(LOG_TAG, "getNetReq.speed = " + resp.speed + "getNetReq.status = " + resp.status);
                if (resp.status) {//测速完毕
                    speed = resp.speed;
                    testing = false;
                    speedTestButton.setText("重新检测");
                    speedUnitText.setVisibility(View.VISIBLE);
                    // Whether the result panels show depends on the app's package name.
                    if(getPackageName().equals("com.vsoontech.lequjia.helper")){
                        depthLayout.setVisibility(View.GONE);
                        cleanLayout.setVisibility(View.GONE);
                        speedLayout.setVisibility(View.GONE);
                    }else{
                        depthLayout.setVisibility(View.VISIBLE);
                        cleanLayout.setVisibility(View.VISIBLE);
                        speedLayout.setVisibility(View.VISIBLE);
                    }
                    depthLayout.setVisibility(View.VISIBLE);
                    cleanLayout.setVisibility(View.VISIBLE);
                    speedLayout.setVisibility(View.VISIBLE);
                    // Below 1024 the raw value is shown. Otherwise it is divided by 1024 and
                    // rounded half-up to two places through a BigDecimal built from the double's
                    // string form. For example, 1536 gives 1.5, which is shown as "1.50".
                    if(speed < 1024){
                        speedText.setText(speed+"");
                        speedUnitText.setText("kb/s");
                    }else {
                        double mb = speed/1024d;
                        String mbValue = new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                        speedText.setText(mbValue);
                        speedUnitText.setText("mb/s");
                    }
                    // Thresholds pick the message: 0, then below 250, then below 850, then
                    // everything above.
                    if (speed == 0) {
                        bottomText.setText("网速比蜗牛还要慢，建议重新测试看看");
                    } else if (speed < 250) {
                        bottomText.setText("可以观看标清视频");
                    } else if (speed < 850){
                        //高清
                        bottomText.setText("可以观看高清视频");
                    } else {
                        //蓝光
                        bottomText.setText("可以观看蓝光视频");
                    }
                    updateDegree(speed);
                    rotatePointer(fromDegree, toDegree);

                    // After the final reading, this tells the TV to stop its test, with showToast
                    // true.
                    sendSpeedRequest(true);
                    topText.setVisibility(View.VISIBLE);
                } else {//测速中
                    speed = resp.speed;
                    // A value of -1 leaves the display, the dial and the angles unchanged.
                    if(speed == -1){
                        return;
                    }
                    // Here the unit goes into bottomText, not speedUnitText. The cut-off is ">
                    // 1024", so exactly 1024 is shown as "1024" KB/s.
                    if(speed > 1024){
                        double mb = speed/1024d;
                        String mbValue = new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                        speedText.setText(mbValue);
                        bottomText.setText("MB/s");
                    }else{
                        speedText.setText(speed+"");
                        bottomText.setText("KB/s");
                    }
                    updateDegree(speed);
                    rotatePointer(fromDegree, toDegree);
                }
                break;
            case 94:
                NetScanResp netScanResp = (NetScanResp) packet;
                // The reply's status, not the value sent earlier, sets the icon, the stored tips
                // weight (2 when on, 1 when off) and the stored net-scan flag.
                setSwitchIcon(netSwitchIcon, netScanResp.status == 1 ? true : false);
                TvTipsEntity tvTipsDb = AppPrefs.getTvTips(this);
                tvTipsDb.tvNetScanWeight = netScanResp.status == 1 ? 2 : 1;
                AppPrefs.saveTvTips(this, tvTipsDb);
                NotificationSettings.setNetScanOpen(this, netScanResp.status == 1 ? true : false);
                break;
        }
    }

    /**
     * Maps a speed onto the dial in four 45-degree bands: 0–100, 100–500, 500–1024, and 1024–10240
     * capped at 180. Integer division truncates. For example, 300 gives 45 + 9000/400 = 67, 800
     * gives 90 + 13500/524 = 115, and 2048 gives 135 + 46080/9216 = 140. The old target becomes
     * the new start first, so the pointer moves on from where it stopped.
     */
    private void updateDegree(int speed) {
        fromDegree = toDegree;
        if (speed < 100) {
            toDegree = speed * 45 / 100;
        } else if (speed < 500) {
            toDegree = 45 + ((speed - 100) * 45 / (500- 100));
        } else if (speed < 1024) {
            toDegree = 90 + ((speed - 500) * 45 / (1024 - 500));
        } else {
            toDegree = Math.min(180, 135 + ((speed - 1024) * 45 / (10240 - 1024)));
        }
        Log.d(LOG_TAG, "formDegree = " + fromDegree + "  toDegree = " + toDegree);
    }

    /**
     * Rotates the pointer about its own centre over 900 ms at a constant rate. fillAfter keeps the
     * final angle, which matches the next animation's start angle.
     */
    private void rotatePointer(float fromDegree, float toDegree) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(900);
        rotateAnimation.setFillAfter(true);
        speedPointer.setAnimation(rotateAnimation);
    }

    @Override
    public void onEvent(Object data) {
        // The event data must be an Integer, or the cast fails. Only states 1 and 4 start a test;
        // other values are ignored.
        int state = (int) data;
        if (state == 1 || state == 4) {
            sendSpeedRequest(false);
            testing = true;
            noConnIcon.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            speedTestButton.setText(R.string.text_tv_speed_cancel_test);
        }
    }
}
