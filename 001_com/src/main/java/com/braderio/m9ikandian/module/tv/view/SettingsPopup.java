package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 投屏图片的设置：幻灯片间隔（秒）与播放方式（0 关闭、1 顺序循环、2 随机）
 */
public class SettingsPopup extends PopupWindow implements View.OnClickListener {
    private static final int[] INTERVALS = {3, 5, 10};
    private static final String[] MODES = {"关闭自动播放", "顺序播放", "随机播放"};

    private final LinearLayout content;
    private SettingsListener listener;

    public interface SettingsListener {
        void setSlideInterval(int interval);

        void onPlayModeChanged(int playMode);
    }

    public SettingsPopup(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        for (int interval : INTERVALS) {
            addItem(context, interval + "秒", -interval);
        }
        for (int mode = 0; mode < MODES.length; mode++) {
            addItem(context, MODES[mode], mode);
        }
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void addItem(Context context, String text, int tag) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTag(tag);
        item.setPadding(40, 24, 40, 24);
        item.setOnClickListener(this);
        content.addView(item);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * 标出当前的间隔与播放方式
     */
    public void setState(int interval, int playMode) {
        for (int i = 0; i < content.getChildCount(); i++) {
            int tag = (Integer) content.getChildAt(i).getTag();
            content.getChildAt(i).setSelected(tag == -interval || tag == playMode);
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        if (listener != null) {
            if (tag < 0) {
                listener.setSlideInterval(-tag);
            } else {
                listener.onPlayModeChanged(tag);
            }
        }
        dismiss();
    }
}
