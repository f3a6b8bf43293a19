/*
 * Static helpers that wrap the UpnpPlayer singleton and related app state for UPnP playback. They
 * decide whether the newer path applies from the app's own versionCode and AppConfig.tvVersion,
 * tear down or restart the player, jump to an item, and read what is playing. They also report a
 * projection event through EventReporter.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;

import java.util.ArrayList;

public class UpnpHelper {

    /**
     * -1 means not yet read. A failed lookup leaves it at -1, so the next call tries again.
     */
    private static int cachedVersionCode = -1;
    /**
     * The new way is used only when this app's versionCode is at least 167 and
     * AppConfig.tvVersion is at least 68.
     */
    public static boolean isNewUpnpWay() {
        boolean isCanUpnpNewWay;
        // When the version cannot be read, -1 is below the threshold, so the old way is chosen.
        int versionCode = getVersionCode(AppConfig.mContext);
        if (versionCode >= 167 && AppConfig.tvVersion >= 68) {
            Log.d("IsCanUpnpNewWay", "use NEW way to upnp");
            isCanUpnpNewWay = true;
        } else {
            Log.d("IsCanUpnpNewWay", "use old way to upnp");
            isCanUpnpNewWay = false;
        }
        return isCanUpnpNewWay;
    }

    public static int getVersionCode(Context cxt) {

        if (cachedVersionCode == -1) {
            try
            {
                PackageManager packageManager = cxt.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(cxt.getPackageName(), 128);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    public static void resetUpnp(){
        // Nothing happens unless AppConfig.isConnected. Slideshow and repeat are turned off before
        // the player is stopped, cleared and released.
        if (AppConfig.isConnected){
            UpnpPlayer.getInstance().slideshowEnabled = false;
            UpnpPlayer.getInstance().repeatAll =false;
            UpnpPlayer.getInstance().stopAndClear();
            UpnpPlayer.getInstance().release();//终止upnp进程
        }
    }

    public static void restartUpnpIfNeeded(Context context){
        // The player's playing flag is the only signal used, and init is called only when it is
        // false.
        boolean check_upnpStatus = UpnpPlayer.getInstance().playing;//用于检查upnp进程的启动状态
        if (!check_upnpStatus){
            //如果upnp进程没有启动，则初始化upnp进程
            UpnpPlayer.getInstance().init(context);
            Log.e("UpnpService","has check upnpStauts  is false has reStarted upnp");
        }else {
            Log.e("UpnpService","has check upnpStauts  is true  let us dancing");
        }
    }

    public static void playItem(ArrayList<IconifiedText> list, int index) {
        // Only an upper bound is checked, so a null list, an empty list, or an index at or past
        // the size is ignored. The player is asked to skip, then given the new current item and
        // index, then told to advance, in that order.
        if (list!=null&&list.size()>index){
            UpnpPlayer.getInstance().requestSkipNext();
            UpnpPlayer.getInstance().setCurrent(list.get(index),index);
            UpnpPlayer.getInstance().next();
        }
    }

    public static ArrayList<IconifiedText> getPlayingList() {
        // Null unless the player is both playing and playing music.
        return UpnpPlayer.getInstance().playing&&UpnpPlayer.getInstance().playingMusic?UpnpPlayer.getInstance().getPlaylist():null;
    }

    public static boolean isMusicActivityShowing() {
        return UpnpShowMusicActivity.isShowing && UpnpShowMusicActivity.isActive;
    }

    public static String getCurrentText() {
        return UpnpPlayer.getInstance().currentItem!=null? UpnpPlayer.getInstance().currentItem.getText():"";
    }

    public static int getCurrentIndex() {
        return UpnpPlayer.getInstance().currentIndex;
    }

    public static void reportProjection(String eventKey, String eventValue) {
        new EventReporter(ApiClient.getInstance()).report(ApiConstants.getDeviceId(), eventKey, "projection", eventValue);
    }
}
