/*
 * Maps file extensions to drawable resource ids for file-list icons, using a static table filled
 * once when the class loads. Each instance creates an IconLoader that calls back into restoreView.
 * getIconForPath pulls the extension out through FileUtils and hands it to the static lookup.
 */
package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;


import java.util.HashMap;
import com.braderio.m9ikandian.filemanager.R;

public class FileIconMapper implements IconLoader.Callback {
    private static HashMap<ImageView, ImageView> placeholderViews =
            new HashMap<ImageView, ImageView>();
    private static HashMap<String, Integer> iconByExtension =
            new HashMap<String, Integer>();
    private IconLoader iconLoader;

    static {
        registerExtensions(new String[]{"mp3"}, R.drawable.ic_fm_filelist_music);
        registerExtensions(new String[]{"mp4"}, R.drawable.ic_fm_filelist_video);
        registerExtensions(new String[]{"jpg", "jpeg", "png"}, R.drawable.ic_fm_filelist_pic);
        registerExtensions(new String[]{"apk"}, R.drawable.ic_fm_filelist_apk);
    }
    private static void registerExtensions(String[] extensions, int resId) {
        if (extensions != null) {
            for (String extension : extensions) {
                iconByExtension.put(extension.toLowerCase(), resId);
            }
        }
    }
    public FileIconMapper(Context context) {
        iconLoader = new IconLoader(context, this);
    }
    /**
     * Keys are stored lowercased and the lookup lowercases too, so "JPG" finds the picture icon;
     * any extension not registered falls back to ic_fm_filelist_no.
     */
    public static int getIconForExtension(String extension) {
        Integer res = iconByExtension.get(extension.toLowerCase());
        return res != null ? res.intValue() : R.drawable.ic_fm_filelist_no;
    }


    public int getIconForPath(String path) {
        String extension = FileUtils.getExtension(path);
        return getIconForExtension(extension);
    }

    @Override
    public void restoreView(ImageView icon) {
        // A found placeholder is shown again and its mapping removed, so a second call for the
        // same icon does nothing.
        ImageView placeholder = placeholderViews.get(icon);
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
            placeholderViews.remove(icon);
        }
    }
}
