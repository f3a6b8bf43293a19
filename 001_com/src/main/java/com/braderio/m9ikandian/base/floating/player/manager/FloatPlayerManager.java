package com.braderio.m9ikandian.base.floating.player.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.FloatingWindow;
import com.zsdgan.fjpsghish.R;

/**
 * 短视频详情页上的悬浮播放按钮（连上电视时显示，离开页面或断开时收起）
 */
public class FloatPlayerManager {
    private static final FloatPlayerManager instance = new FloatPlayerManager();
    private FloatingWindow window;

    public static FloatPlayerManager getInstance() {
        return instance;
    }

    public void init(Context context, WindowManager windowManager) {
        release();
        window = new FloatingWindow(context) {
            @Override
            protected View createView(Context context) {
                TextView view = new TextView(context);
                view.setText(R.string.float_player_tv);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(context.getResources().getColor(R.color.theme_blue));
                view.setGravity(Gravity.CENTER);
                view.setPadding(24, 24, 24, 24);
                return view;
            }

            @Override
            protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
                return params;
            }
        };
        window.show();
    }

    public void pause() {
        release();
    }

    public void release() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
