/*
 * Shows whether the TV's network speed scan is on, with live upload and download speeds. It also
 * lets the user toggle the scan or open the speed detail screen. A tap on the switch icon sends a
 * NetScanResp packet with status 1 or 0 and updates the icon at once. The stored on/off setting is
 * written only when a packet of control type 94 comes back through ConnectManager. That packet
 * also sets the net-scan tip weight. Speed figures arrive as sticky EventBus events, which are
 * accepted only while the stored setting says the scan is on.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvReceiveInfo;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.response.NetScanResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvNetSpeedActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:电视同屏-网络扫描
 */

public class MyTvNetScanFragment extends BaseFragment implements View.OnClickListener, PacketListener {

    private final static String TAG = "MyTvNetScanFragment";
    private ImageView speedShowView;
    TvReceiveInfo receiveInfo;
    private TextView statusText, upSpeedText, downSpeedText;
    /**
     * Holds the state last requested from this screen, derived from the stored setting at tap time
     * rather than from the icon.
     */
    private boolean isScanning;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_scan_net;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        // The listener is registered here and removed only in onDestroy, so packets keep arriving
        // while the fragment is stopped but not destroyed.
        ConnectManager.getInstance().addPacketListener(this);
        initViews(view);
    }

    private void initViews(View view) {
        speedShowView = (ImageView) view.findViewById(R.id.iv_speed_show);
        statusText = (TextView) view.findViewById(R.id.tv_content);
        upSpeedText = (TextView) view.findViewById(R.id.tv_net_up_speed);
        downSpeedText = (TextView) view.findViewById(R.id.tv_net_down_speed);
        speedShowView.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    /**
     * Sets the status text and switch icon. When the scan is off, it also resets both speed labels
     * to 0kb/s, so stale figures are not left on screen.
     */
    private void updateScanState(ImageView imageView, boolean isOpen) {
        if (isOpen) {
            statusText.setText(getResources().getString(R.string.my_tv_net_scan_on));
            imageView.setImageResource(R.mipmap.icon_seting_open);
        } else {
            statusText.setText(getResources().getString(R.string.my_tv_net_scan_off));
            upSpeedText.setText("0kb/s");
            downSpeedText.setText("0kb/s");
            imageView.setImageResource(R.mipmap.icon_seting_close);
        }
    }

    @Override
    public void onClick(View v) {
        // The root view and the switch icon share this handler, and each branch is chosen by the
        // clicked view's id.
        if (v.getId() == R.id.rl_net_scan) {
            Intent intent = new Intent();
            intent.setClass(getContext(), TvNetSpeedActivity.class);
            intent.putExtra("extra_title", getString(R.string.text_tv_clean_speed));
            startActivity(intent);
        } else if (v.getId() == R.id.iv_speed_show) {
            // Requests the opposite of the stored setting: for example, stored on gives isScanning
            // false and sends status 0. The stored setting itself stays as it is until the TV
            // answers with a type 94 packet.
            isScanning = !NotificationSettings.isNetScanOpen(getContext());
            NetScanResp response = new NetScanResp();
            response.status = isScanning ? 1 : 0;
            ConnectManager.getInstance().sendPacket(response);
            updateScanState((ImageView) v, isScanning);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the switch from the stored setting on every resume, since a reply may have
        // changed it while the screen was hidden.
        boolean isStart = NotificationSettings.isNetScanOpen(getContext());
        updateScanState(speedShowView, isStart);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering here delivers the most recent
        // TvReceiveInfo immediately. The fragment is unregistered in onStop, so events only reach
        // it while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Speeds are shown as the raw values from TvReceiveInfo, and when the
     * event is null or the stored setting is off, both labels show 0kb/s instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getNetScan(TvReceiveInfo userEvent) {
        receiveInfo = userEvent;
        if (receiveInfo != null && NotificationSettings.isNetScanOpen(getContext())) {
            upSpeedText.setText(receiveInfo.getUploadSpeed() + "");
            downSpeedText.setText(receiveInfo.getDownloadSpeed() + "");
        } else {
            upSpeedText.setText("0kb/s");
            downSpeedText.setText("0kb/s");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectManager.getInstance().removePacketListener(this);
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // 94: net scan state packet
        if (packet.getCtrlType() == 94) {
            NetScanResp netScanResp = (NetScanResp) packet;
            // Only status 1 counts as on, and every other value is treated as off.
            boolean bOpen = netScanResp.status == 1;
            updateScanState(speedShowView, bOpen);
            TvTipsEntity tvTipsEntity = AppPrefs.getTvTips(getContext());
            // The net-scan tip weight is 2 when the scan is on and 1 when it is off. It is saved
            // before the on/off setting is stored.
            tvTipsEntity.tvNetScanWeight = bOpen ? 2 : 1;
            AppPrefs.saveTvTips(getContext(),tvTipsEntity);
            NotificationSettings.setNetScanOpen(getContext(), netScanResp.status == 1);
        }

    }
}
