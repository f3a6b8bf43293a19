package com.braderio.m9ikandian.model.connect.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zsdgan.fjpsghish.R;

/**
 * 没连上电视时的提示弹窗：请先连接电视（不在 WiFi 下时提示连同一个 WiFi）
 */
public class ConnectionManager extends PopupWindow {
    private final TextView tipView;

    public ConnectionManager(Context context) {
        super(new TextView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView = (TextView) getContentView();
        tipView.setBackgroundColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, 40, 0, 40);
        setOutsideTouchable(true);
    }

    public void showAt(View parent, int x, int y, boolean isWifi) {
        tipView.setText(isWifi ? R.string.plese_conn_tv : R.string.guide_not_same_wifi);
        showAtLocation(parent, Gravity.BOTTOM, x, y);
    }
}
