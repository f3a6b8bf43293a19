package com.braderio.m9ikandian.model.connect.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 没连电视时的提示浮层
 */
public class ConnectionManager {
    /**
     * 首页已建好
     */
    public static boolean isHomeReady;
    private final PopupWindow popupWindow;
    private final TextView tipView;

    public ConnectionManager(Activity activity) {
        tipView = new TextView(activity);
        tipView.setBackgroundColor(Color.parseColor("#1565C0"));
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param isWifi 手机在 WiFi 上：提示连接电视，否则提示先连 WiFi
     */
    public void showAt(View anchor, int x, int y, boolean isWifi) {
        tipView.setText(isWifi ? "未连接电视，请先连接电视" : "请先连接WiFi");
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void release() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
