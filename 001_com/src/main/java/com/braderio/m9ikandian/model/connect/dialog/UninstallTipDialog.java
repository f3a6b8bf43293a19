package com.braderio.m9ikandian.model.connect.dialog;

import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.dialog.ComDialog;

/**
 * 电视端开始卸载应用时，提示到电视上确认
 */
public class UninstallTipDialog {

    public static UninstallTipDialog newInstance(int type) {
        return new UninstallTipDialog();
    }

    public void showDialog() {
        FragmentActivity activity = AppContext.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        new ComDialog.Builder(activity).setTitle("提示").setInfo("请在电视上确认卸载")
                .setCancelText("取消").setOkText("知道了").build()
                .show(activity.getSupportFragmentManager(), "");
    }
}
