package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 排序与视图的菜单：选中项按标题（文件夹名）记在默认设置里
 */
public class SortMenu extends PopupWindow implements View.OnClickListener {
    /**
     * 最近选的一项
     */
    public static int sortType;

    private final Context context;
    private final LinearLayout content;
    private String title;
    private OnPopupMenuClickListener listener;

    public interface OnPopupMenuClickListener {
        void onSortChanged(int index);
    }

    public SortMenu(Context context) {
        super(context);
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * image：按时间、按名称、平铺；music：按名称、按歌手；video：按时间、按名称
     */
    public void setMediaInfo(String mediaType, String title) {
        String[] items = "image".equals(mediaType) ? new String[]{"按时间", "按名称", "平铺"}
                : "music".equals(mediaType) ? new String[]{"按名称", "按歌手"} : new String[]{"按时间", "按名称"};
        content.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTag(i);
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(this);
            content.addView(item);
        }
        refresh(PreferenceManager.getDefaultSharedPreferences(context).getInt(title, 0), title);
    }

    public void refresh(int selected, String title) {
        this.title = title;
        sortType = selected;
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setSelected(i == selected);
        }
    }

    public void setOnPopupMenuClickListener(OnPopupMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(title, index).apply();
        refresh(index, title);
        if (listener != null) {
            listener.onSortChanged(index);
        }
        dismiss();
    }
}
