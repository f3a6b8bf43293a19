package com.braderio.t9ikandian.core.record.manager;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.braderio.t9ikandian.base.BaseApp;

import java.io.ByteArrayOutputStream;

/**
 * 投屏：模拟遥控按键，截取当前界面
 */
public class RecordManager {
    private static RecordManager instance;
    private final Instrumentation instrumentation = new Instrumentation();

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void sendKey(int keyCode) {
        instrumentation.sendKeyDownUpSync(keyCode);
    }

    /**
     * 当前界面缩放到 width x height 的 JPEG（质量 clear），Base64 文本；没有界面时为空文本
     */
    public String startScreenShot(Context context, int width, int height, int clear) {
        Activity activity = BaseApp.getCurrentActivity();
        if (activity == null) {
            return "";
        }
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.JPEG, clear, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
