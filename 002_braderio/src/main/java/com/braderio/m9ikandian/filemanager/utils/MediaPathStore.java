/*
 * Keeps a single media path in private shared preferences so it survives restarts.
 */
package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MediaPathStore {

    public static void saveMediaPath(Context mContext, String mediaPath){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("name_media",Context.MODE_PRIVATE);
       // apply() writes in the background, so a read straight afterwards still sees the new value
       // in memory.
       sharedPreferences.edit().putString("media_path",mediaPath).apply();

    }

    public static String getMediaPath(Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("name_media",Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved yet.
        return sharedPreferences.getString("media_path","");
    }
}
