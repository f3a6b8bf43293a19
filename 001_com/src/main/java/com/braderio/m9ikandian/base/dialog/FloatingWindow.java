/*
 * Abstract overlay view added straight to the WindowManager instead of through an activity. The
 * constructor asks the subclass for its view and layout parameters, building default ones when the
 * subclass returns none. show and dismiss then add and remove that view, and the added flag makes
 * repeated calls do nothing. On Android N and later, show adds the view only when the overlay
 * permission is granted.
 */
package com.braderio.m9ikandian.base.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.braderio.m9ikandian.base.AppContext;

public abstract class FloatingWindow {

    protected Context mContext;
    private View mView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True between a successful addView and the matching removeView, so the view is never added or
     * removed twice.
     */
    private boolean added;


    public FloatingWindow(Context context) {
        this.mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // createView runs inside this constructor, before any subclass field initialisers, so it
        // must not rely on subclass fields.
        this.mView = createView(context);
        // layoutParams is still null at this point, so the subclass hook receives null.
        initLayoutParams(layoutParams);
    }

    private void initLayoutParams(WindowManager.LayoutParams params){
        // Default parameters are built only when the subclass returns null.
        if (getLayoutParams(params) == null) {
            // 初始化
            layoutParams = new WindowManager.LayoutParams();
            // TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE lets key input
            // reach the windows behind it. With RIGHT|TOP gravity, x=25 and y=225 are pixel
            // offsets from the right and top edges.
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format=1;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.x = 25;
            layoutParams.y = 225;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = android.R.style.Animation_Toast;// 窗口的动画
        }
    }

    public void show() {
        if (canShow() && !added) {
            windowManager.addView(mView, layoutParams);
            added = true;
        }
    }

    public void dismiss() {
        if (added) {
            windowManager.removeView(mView);
            added = false;
        }
    }

    private boolean canShow() {
        // Below N the check always passes; from N on, it asks for SYSTEM_ALERT_WINDOW through the
        // application context in AppContext.
        return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) ||
                (PermissionChecker.checkSelfPermission(AppContext.mContext,
                        Manifest.permission.SYSTEM_ALERT_WINDOW)
                        == PackageManager.PERMISSION_GRANTED);
    }

    protected abstract View createView(Context context);
    protected abstract WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params);
}
