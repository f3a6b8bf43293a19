/*
 * Swipe-pad remote control page: ControlSlide takes the gestures while this fragment keeps a hint
 * line in step with what the TV is playing. Between onStart and onStop it listens for packets from
 * ConnectManager. Play-state replies update shared AppConfig fields, which updateInfoText then
 * reads.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.response.IsPlayingResp;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;
import com.braderio.m9ikandian.module.controller.view.ControlSlide;
import com.zsdgan.fjpsghish.R;

public class CtrlSlideFragment extends BaseFragment implements PacketListener {
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_CHANNEL = 1;
	public static final int TYPE_SEEK = 2;
	
	private static CtrlSlideFragment instance;
	private FragmentActivity activity;
	private ControlSlide controlSlide;
	private TextView infoText;

	public static CtrlSlideFragment newInstance() {
		instance = new CtrlSlideFragment();
		return instance;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_ctrl_slide;
	}

	@Override
	public void onInitView(View view, @Nullable Bundle savedInstanceState) {
		initViews();
	}

	private void initViews() {
		activity = getActivity();
		infoText = (TextView) findView(R.id.tv_info_ctrl_slide_fr);
		controlSlide = (ControlSlide) findView(R.id.iv_ctrl_ctrl_slide_fr);
	}

	@Override
	public void onStart() {
		updateInfoText();
		// Mode 1 marks the swipe pad as the current control mode; CtrlTraditionFragment writes 0.
		AppPrefs.setControlMode(activity, 1);
		// Registered here and removed in onStop, so packets update the hint only while the page is
		// started.
		ConnectManager.getInstance().addPacketListener(this);
		super.onStart();
	}

    /**
     * 需要根据播放状态和类型来设置提示语
     */
	private void updateInfoText() {
		String text = "上下左右滑动选择，点击确定";
		if (AppConfig.tvPlaying) {
			if (TYPE_CHANNEL == AppConfig.playingAppType) {
				text = "上下滑动切换频道，点击查看菜单";
			} else if (TYPE_SEEK == AppConfig.playingAppType) {
				text = "左右滑动控制快退/快进，点击暂停";
			}
		}
		infoText.setText(text);
	}

	@Override
	public void onStop() {
		ConnectManager.getInstance().removePacketListener(this);
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		controlSlide.reset();
	}

	@Override
	public void onPacketReceived(BasePacket packet) {
		// 更新播放状态
		if (packet.getCtrlType() == 16) {
			// Packets with control type 16 are cast to IsPlayingResp. The global playing flag is
			// updated, and ScreenReceiver.screenPlaying is cleared when playback has stopped but
			// never set here.
			IsPlayingResp response = (IsPlayingResp) packet;
			AppConfig.tvPlaying = response.isPlaying();
			if (!response.isPlaying()) { // 播放结束
				ScreenReceiver.screenPlaying = false;
			}
			String appId = response.getAppId();
			// 根据应用ID区分播放类型
			if (!TextUtils.isEmpty(appId)) {
				if (appId.equals("4")) {
					AppConfig.playingAppType = TYPE_CHANNEL;
				} else {
					AppConfig.playingAppType = TYPE_SEEK;
				}
			} else {
				AppConfig.playingAppType = TYPE_UNKNOWN;
			}
			updateInfoText();
		}
	}
}
