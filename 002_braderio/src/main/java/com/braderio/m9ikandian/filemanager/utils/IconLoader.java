package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图标加载: loads the icons of a file list for its callback, which shows an icon's view again
 * once its icon is there.
 */
public class IconLoader {

    public interface Callback {
        void restoreView(ImageView icon);
    }

    private final Context context;
    private final Callback callback;

    public IconLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }
}
