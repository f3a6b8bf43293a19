package com.braderio.t9ikandian.tv.component.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.tv.R;

/**
 * 从服务弹出的全屏提示：extra_type 0 为遥控插件的提示（extra_info），2 为家长设置的观看时间已到
 */
public class DialogActivity extends BaseActivity {
    private int type;
    private String info;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    protected void handleIntent(Intent intent) {
        type = intent.getIntExtra("extra_type", 0);
        info = intent.getStringExtra("extra_info");
    }

    @Override
    protected void initViews() {
        TextView titleView = findView(R.id.tv_title_dialog);
        TextView infoView = findView(R.id.tv_info_dialog);
        if (type == 2) {
            titleView.setText(R.string.parent_time_up_title);
            infoView.setText(R.string.parent_time_up_info);
        } else {
            titleView.setText(R.string.plugin_dialog_title);
            infoView.setText(info);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View getHeaderView() {
        return null;
    }
}
