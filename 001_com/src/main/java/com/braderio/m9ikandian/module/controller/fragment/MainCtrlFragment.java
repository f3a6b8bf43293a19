package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.model.connect.ConnectController;

/**
 * 遥控页
 */
public class MainCtrlFragment extends Fragment {
    private static final String EXTRA_INIT = "extra_init";

    public static MainCtrlFragment newInstance(boolean isInit) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_INIT, isInit);
        MainCtrlFragment fragment = new MainCtrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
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

    public void refresh() {
    }
}
