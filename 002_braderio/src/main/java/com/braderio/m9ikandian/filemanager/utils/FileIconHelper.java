/*
 * Maps file extensions to drawable icons through a static table filled once when the class loads,
 * with a generic icon for unknown types. It also acts as the load listener for an IconLoader,
 * which is given this helper when created.
 */
package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;


import java.util.HashMap;
import com.braderio.m9ikandian.filemanager.R;

public class FileIconHelper implements IconLoader.OnIconLoadListener {

    /**
     * Shared by every instance. An entry links a loading icon view to the image view to reveal
     * once loading finishes.
     */
    private static HashMap<ImageView, ImageView> pendingIcons = new HashMap<ImageView, ImageView>();
    private static HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();
    private IconLoader iconLoader;

    static {
        registerExtensions(new String[]{"mp3"}, R.drawable.ic_fm_filelist_music);
        registerExtensions(new String[]{"mp4"}, R.drawable.ic_fm_filelist_video);
        registerExtensions(new String[]{"jpg", "jpeg", "png"}, R.drawable.ic_fm_filelist_pic);
        registerExtensions(new String[]{"apk"}, R.drawable.ic_fm_filelist_apk);
    }

    public FileIconHelper(Context context) {
        iconLoader = new IconLoader(context, this);
    }

    private static void registerExtensions(String[] exts, int iconId) {
        if (exts != null) {
            for (String ext : exts) {
                extensionIcons.put(ext.toLowerCase(), iconId);
            }
        }
    }

    /**
     * The lookup is case-insensitive, so "JPG" gives the picture icon. Any unregistered extension
     * falls back to the generic icon.
     */
    public static int getFileIcon(String ext) {
        Integer icon = extensionIcons.get(ext.toLowerCase());
        if (icon != null) {
            return icon;
        } else {
            return R.drawable.ic_fm_filelist_no;
        }
    }

    public int getIcon(String fileName) {
        String ext = FileInfoFactory.getExtension(fileName);
        return getFileIcon(ext);
    }

    @Override
    public void onIconLoaded(ImageView iconView) {
        // Only views still pending are shown. Each entry is then removed so it is handled once.
        ImageView image = pendingIcons.get(iconView);
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            pendingIcons.remove(iconView);
        }
    }
}
