package com.braderio.t9ikandian.tv.common.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示在其他界面之上的提示窗口（默认在右下角，不获取焦点）
 */
public class FloatViewManager {
    private final WindowManager windowManager;
    private final List<View> views = new ArrayList<>();

    public FloatViewManager(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.y = 25;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        show(view, params);
    }

    public void show(View view, WindowManager.LayoutParams params) {
        if (view.getParent() != null) {
            return;
        }
        windowManager.addView(view, params);
        views.add(view);
    }

    public void dismiss(View view) {
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
        views.remove(view);
    }

    public void dismissAll() {
        for (View view : new ArrayList<>(views)) {
            dismiss(view);
        }
    }
}
