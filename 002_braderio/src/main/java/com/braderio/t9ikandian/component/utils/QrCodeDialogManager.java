package com.braderio.t9ikandian.component.utils;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 扫码反馈: 记下用户在反馈页选的项并发给统计服务；反馈页显示时接管它，收起它上面的对话框、返回上一页
 */
public class QrCodeDialogManager {
    private static QrCodeDialogManager instance;
    private Activity activity;

    public static QrCodeDialogManager getInstance() {
        if (instance == null) {
            instance = new QrCodeDialogManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setFeedback(String model, String problem, String detail) {
        FeedbackTracker.getInstance().recordProblem(model, problem, detail);
        FeedbackTracker.getInstance().commit();
    }

    /**
     * 收起当前反馈页上显示的对话框
     */
    public void hide() {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    public void goBack() {
        hide();
        if (activity != null) {
            activity.finish();
        }
    }
}
