package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.module.controller.dialog.AppListControlPop;
import com.zsdgan.fjpsghish.R;

/**
 * 遥控页：主页、返回、菜单键，上次用的遥控方式（按键或滑动），切换遥控方式，电视上的应用
 */
public class MainCtrlFragment extends BaseFragment implements View.OnClickListener {
    private static final String EXTRA_INIT = "extra_init";
    private ConnectionManager connectPopup;

    public static MainCtrlFragment newInstance(boolean isInit) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_INIT, isInit);
        MainCtrlFragment fragment = new MainCtrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_ctrl;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        findView(R.id.tv_home_main_ctrl).setOnClickListener(this);
        findView(R.id.tv_back_main_ctrl).setOnClickListener(this);
        findView(R.id.tv_menu_main_ctrl).setOnClickListener(this);
        findView(R.id.tv_mode_main_ctrl).setOnClickListener(this);
        findView(R.id.tv_apps_main_ctrl).setOnClickListener(this);
        if (savedInstanceState == null) {
            showPad(AppPrefs.getControlMode(getActivity()));
        }
    }

    /**
     * 0 按键遥控，1 滑动遥控（各自显示时记下遥控方式）
     */
    private void showPad(int mode) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_pad_main_ctrl,
                mode == 1 ? CtrlSlideFragment.newInstance() : CtrlTraditionFragment.newInstance()).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_home_main_ctrl) {
            sendKeyCode(5);
        } else if (id == R.id.tv_back_main_ctrl) {
            sendKeyCode(6);
        } else if (id == R.id.tv_menu_main_ctrl) {
            sendKeyCode(10);
        } else if (id == R.id.tv_mode_main_ctrl) {
            showPad(AppPrefs.getControlMode(getActivity()) == 1 ? 0 : 1);
        } else if (id == R.id.tv_apps_main_ctrl) {
            new AppListControlPop().show(getChildFragmentManager(), "");
        }
    }

    /**
     * 按键发给电视（编号见 ConnectController.sendKey）
     */
    public void sendKeyCode(int keyCode) {
        ConnectController.getInstance().sendKey(keyCode);
    }

    /**
     * 按键的反馈：短振动（1 音量减，2 音量加）
     */
    public void showKeyFeedback(int type) {
        Vibrator vibrator = getContext() == null ? null : (Vibrator) getContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(30);
        }
    }

    /**
     * 没连上电视时按了遥控：弹出设备列表去连接
     */
    public void refresh() {
        if (connectPopup == null) {
            connectPopup = new ConnectionManager(getActivity());
        }
        connectPopup.show(rootView, 0, 0, NetworkUtils.isWifi(getActivity()));
    }

    @Override
    public void onDestroyView() {
        if (connectPopup != null) {
            connectPopup.release();
            connectPopup = null;
        }
        super.onDestroyView();
    }
}
