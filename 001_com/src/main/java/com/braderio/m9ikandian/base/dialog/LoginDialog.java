package com.braderio.m9ikandian.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zsdgan.fjpsghish.R;

/**
 * 选择登录方式：layoutId 的布局里，关闭按钮与一列登录方式（第 n 项为位置 n：0 账号登录，1 说明文字，
 * 2 QQ，3 微信，4 微博）
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private final int layoutId;
    private final ActionListener listener;

    public interface ActionListener {
        void onClose();

        void onItemClick(int position);
    }

    /**
     * 同 ActionListener：onCancel 即 onClose，onLoginTypeSelected 即 onItemClick
     */
    public interface OnLoginDialogListener {
        void onCancel();

        void onLoginTypeSelected(int loginType);
    }

    public LoginDialog(Context context, int theme, int layoutId, ActionListener listener) {
        super(context, theme);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    public LoginDialog(Context context, int theme, int layoutId, final OnLoginDialogListener listener) {
        this(context, theme, layoutId, new ActionListener() {
            @Override
            public void onClose() {
                listener.onCancel();
            }

            @Override
            public void onItemClick(int position) {
                listener.onLoginTypeSelected(position);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        findViewById(R.id.iv_close_login_dialog).setOnClickListener(this);
        ViewGroup items = findViewById(R.id.ll_items_login_dialog);
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setTag(i);
            items.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_login_dialog) {
            listener.onClose();
        } else {
            listener.onItemClick((Integer) v.getTag());
        }
    }
}
