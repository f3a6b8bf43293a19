package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zsdgan.fjpsghish.R;

/**
 * 选择登录方式：0 手机号登录，2 QQ，3 微信，4 新浪微博；关闭即取消
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private static final int[] TYPE_VIEW_IDS = {R.id.tv_login_phone, 0, R.id.tv_login_qq, R.id.tv_login_weixin, R.id.tv_login_sina};
    private final OnLoginDialogListener listener;

    public interface OnLoginDialogListener {
        void onCancel();

        void onLoginTypeSelected(int loginType);
    }

    public LoginDialog(Context context, int themeResId, int layoutId, OnLoginDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(layoutId);
        findViewById(R.id.iv_close_login).setOnClickListener(this);
        for (int id : TYPE_VIEW_IDS) {
            if (id != 0) {
                findViewById(id).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int type = 0; type < TYPE_VIEW_IDS.length; type++) {
            if (v.getId() == TYPE_VIEW_IDS[type]) {
                listener.onLoginTypeSelected(type);
                return;
            }
        }
        listener.onCancel();
    }
}
