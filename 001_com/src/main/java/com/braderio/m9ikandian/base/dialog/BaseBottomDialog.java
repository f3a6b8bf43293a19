package com.braderio.m9ikandian.base.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 贴在屏幕底部、与屏幕同宽的对话框
 */
public abstract class BaseBottomDialog extends BaseDialog {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
