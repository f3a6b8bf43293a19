/*
 * Plays a playlist on a connected device by pushing media URLs and control packets through
 * ConnectManager. init starts one low-priority thread running run. That thread takes currentItem,
 * pushes its URL built from NetworkUtils2.getIpAddress and the cast device's port, then blocks in
 * playItem or playImage. It polls once a second until the item ends, next() sets seekRequested, or
 * the player is stopped. Other threads steer it through setPlaylist, setPlayPosition, the
 * loop-mode flags and the listener. release ends the thread and drops the cast device so that a
 * later init starts over.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.AppFlags;
import com.braderio.m9ikandian.common.NetworkUtils2;
import com.braderio.m9ikandian.common.cast.CastDevice;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpSeekReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpStartPauseReq;

import java.util.ArrayList;
import java.util.Random;

public class UpnpPlayer implements Runnable {
    final String TAG = UpnpPlayer.class.getName();
    /**
     * Items are matched to these by exact string comparison; anything not equal to MIME_IMAGE goes
     * through playItem.
     */
    public static final String MIME_AUDIO = "audio/mp3";
    public static final String MIME_VIDEO = "video/mp4";
    public static final String MIME_IMAGE = "image/jpeg";

    private static UpnpPlayer instance;
    /**
     * Volatile because release clears it from another thread while isStopped compares it with the
     * running thread.
     */
    private volatile Thread playbackThread;
    private CastDevice castDevice;
    private Context mContext;

    // The current playback position
    private String playPosition;
    public IconifiedText currentItem;
    public int currentIndex;
    public boolean playing;
    public boolean playingMusic = false;
    private int count;
    /**
     * seekRequested ends the current item's polling loop, skipNext keeps the index for one pass,
     * and stopped ends the thread; callers write them and the playback thread reads them.
     */
    private volatile boolean seekRequested = false;
    private volatile boolean skipNext = false;
    private volatile boolean stopped = false;
    public boolean slideshowEnabled = false;
    public boolean repeatAll = false;
    public boolean shuffle = false;
    /**
     * Seconds an image stays up in slideshow mode before the next advance.
     */
    private int slideDelay = 5;

    public interface PlaybackListener {
        void onProgress(int progress, int duration);

        void onTitle(String title);

        void onPositionChanged(int index);
    }

    private UpnpPlayer() {
    }

    public static UpnpPlayer getInstance() {
        if (instance == null) {
            instance = new UpnpPlayer();
        }

        return instance;
    }

    /**
     * The player's own copy of the caller's items; clearPlaylist sets it to null and setPlaylist
     * recreates it.
     */
    private ArrayList<IconifiedText> playlist = new ArrayList<IconifiedText>();

    IconifiedText placeholderItem = new IconifiedText();

    private PlaybackListener listener;

    private String urlPrefix = null;

    /**
     * Does nothing unless AppConfig.canScreenProjection is set (the TV's login says it takes pushed media). The thread starts only while
     * playbackThread is null, and release resets it so a later init starts a new thread.
     */
    public void init(Context context) {
        if (!AppConfig.canScreenProjection)
            return;
        mContext = context;
        // Kept across init calls; only release clears it, so a second init reuses the same device.
        if (castDevice == null)
            castDevice = CastDevice.getDevice(53254);
        if (!isDeviceConnected()) {
            CastDevice.getDevice(53254);
        }

        if (playbackThread == null) {
            // Reset before starting because an earlier release left it true, which would make the
            // new thread exit at once.
            stopped = false;
            playbackThread = new Thread(this);
            playbackThread.setPriority(Thread.MIN_PRIORITY);
            playbackThread.start();
        }
    }

    @Override
    public void run() {
        Log.e(TAG, "upnp runing give me gun");
        while (!isStopped()) {
            synchronized (this) {
                // The index advances only with slideshow on; otherwise the same currentItem is
                // taken again on the next pass.
                if (slideshowEnabled) {
                    advanceIndex();
                }
                // playImage and playItem block this loop until their item ends or next, stop or
                // release breaks in, all while this object's lock is held.
                if (currentItem != null) {
                    playing = true;
                    // Set to 2 while an item plays and 4 while there is nothing to play.
                    AppConfig.upnpState = 2;
                    if (TextUtils.equals(currentItem.getMimeType(), MIME_IMAGE)) {
                        playImage(currentItem);
                        playingMusic = false;
                    } else {
                        playItem(currentItem);
                    }
                } else {
                    AppConfig.upnpState = 4;
                    try {
                        Thread.sleep(1000 * 1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.e(TAG, "upnp stoped just back ");

        playing = false;
    }

    private boolean isStopped() {
        // The thread-identity check lets an old thread exit after release nulls playbackThread,
        // even when a later init has already started a new one.
        return stopped || Thread.currentThread() != playbackThread;
    }

    private void advanceIndex() {
        if (playlist == null || playlist.size() == 0)
            return;
        // With skipNext set, the index stays put for one pass. Otherwise repeatAll wins over
        // shuffle: with 3 items, index 2 becomes 3, which wraps to 0. With neither mode on, the
        // index and item are unchanged.
        if (!skipNext) {
            if (repeatAll) {
                currentIndex = currentIndex + 1;
                if (currentIndex < playlist.size())
                    currentItem = playlist.get(currentIndex);
                else {
                    currentIndex = 0;
                    currentItem = playlist.get(currentIndex);
                }
            } else if (shuffle) {
                // Draws from the whole list, so the same item can come up twice in a row.
                currentIndex = new Random().nextInt(playlist.size());
                currentItem = playlist.get(currentIndex);
            }
        }
        skipNext = false;

        // Notified on every call, even when the index did not change.
        if (listener != null)
            listener.onPositionChanged(currentIndex);
    }

    private void playItem(IconifiedText item) {
        // Reset so the previous item's position cannot end this one on its first poll.
        playPosition = "";

        int length;
        if (TextUtils.equals(item.getMimeType(), MIME_AUDIO)) {
            playingMusic = true;
            AppFlags.screenOn = false;
            Log.e(TAG, "upnp is playMusic");
            // The duration is compared directly with the parsed play position below, so both must
            // use the same unit.
            length = item.getDuration();
            if (listener != null) {
                listener.onTitle(item.getText());
            }
        } else {
            playingMusic = false;
            length = item.getDuration();
            Log.e(TAG, "upnp is playVideo");
        }

        Log.e(TAG, item.getPath());
        if (urlPrefix == null) {
            urlPrefix = "http://" + NetworkUtils2.getIpAddress(mContext) + ":"
                    + castDevice.getPort();
            Log.e(TAG, "m_PrevPositive is " + urlPrefix);
        }

        String fullPath = urlPrefix + item.getPath();
        castDevice.setPath(item.getPath());
        pushPath(fullPath);
        Log.e(TAG, "push success is ok fullPath = " + fullPath);
        item.setState(1);

        // This local count shadows the field, so the slideshow counter used by playImage is not
        // touched here.
        int count = 1;
        boolean isRunOne = true;
        while (true) {
            try {
                if (seekRequested) {
                    break;
                }

                int s_leng = 0;

                // An empty string means no position yet and counts as 0; a non-numeric string
                // makes parseInt throw, which the catch below prints.
                if (playPosition != null && !playPosition.isEmpty()) {
                    s_leng = Integer.parseInt(playPosition);
                }

                Log.e(TAG, "++++  s_leng=" + s_leng + "  duration=" + length
                        + " isRunOne=" + isRunOne + " count=" + count);

                // A position of -1 is only looked at every fifth second
                if (s_leng != -1 || count % 5 == 0) {
                    // With duration 120: -10 ends the item and leaves playPosition at "0".
                    // Position 30 reports onProgress(30, 120). Position 120 or more ends the item.
                    // Position 0 is reported only on the first pass.
                    if (s_leng == -10) {
                        // played NULL
                        Log.e(TAG, "Received STOP signal, out!");
                        playPosition = "0";
                        return;
                    } else if (isRunOne || s_leng != 0 && s_leng != -1) {

                        Log.e(TAG,
                                String.format("s_leng is %d duration is %d",
                                        s_leng, length));
                        if (s_leng >= length) {
                            playPosition = "0";
                            return;
                        }
                        if (listener != null) {
                            listener.onProgress(s_leng, length);
                        }
                    }
                    isRunOne = false;
                }
                // Checked each second, so release or the stopped flag ends playback within about a
                // second.
                if (isStopped())
                    return;
                count++;
                SystemClock.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only through seekRequested; clearing it lets the next item play instead of
        // ending at once.
        seekRequested = false;
        Log.e(TAG, "++++  mClear || mSeek=");
    }


    private void pushPath(String upnpPath) {
        UpnpPathReq upnpPathReq = new UpnpPathReq();
        upnpPathReq.upnpPath = upnpPath;
        ConnectManager.getInstance().sendPacket(upnpPathReq);
    }

    private void playImage(IconifiedText item) {
        Log.e(TAG, "upnp is playImage");
        if (urlPrefix == null) {
            urlPrefix = "http://" + NetworkUtils2.getIpAddress(mContext) + ":"
                    + castDevice.getPort();
            Log.e(TAG, "m_PrevPositive is " + urlPrefix);
        }
        String fullPath = urlPrefix + item.getPath();
        castDevice.setPath(item.getPath());
        pushPath(fullPath);
        Log.e(TAG, "fullPath = " + fullPath);
        item.setState(1);
        // Restarted for each image, so every slide gets the full delay.
        count = 0;
        while (true) {
            try {
                if (seekRequested) {
                    break;
                }

                count++;
                // With slideDelay 5, count reaches 5 on the fifth pass, sets seekRequested and
                // sleeps once more, so the image shows about five seconds. Without slideshow the
                // image stays until next, stop or release.
                if (slideshowEnabled) {
                    if (count == slideDelay) {
                        seekRequested = true;
                        count = 0;
                    }
                }
                if (isStopped())
                    return;
                SystemClock.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        seekRequested = false;
    }

    public boolean isDeviceConnected() {
        return castDevice != null ? castDevice.isReady() : false;
    }

    public void seek(String s) {
        UpnpSeekReq req = new UpnpSeekReq();
        req.seek = s;
        ConnectManager.getInstance().sendPacket(req);
    }

    public void setPlayPosition(String progress) {
        this.playPosition = progress;
    }

    /**
     * Only sends the request; playing and the polling loop are not changed here.
     */
    public void pause() {
        UpnpStartPauseReq req = new UpnpStartPauseReq();
        req.play = "pause";
        ConnectManager.getInstance().sendPacket(req);
    }

    public void resume() {
        UpnpStartPauseReq req = new UpnpStartPauseReq();
        req.play = "resume";
        ConnectManager.getInstance().sendPacket(req);
    }

    public void stopPlayback() {
        // The stop request is sent only while ConnectManager reports a connection.
        if (ConnectManager.getInstance().isConnected()) {
            UpnpStartPauseReq req = new UpnpStartPauseReq();
            req.play = "stop";
            ConnectManager.getInstance().sendPacket(req);
        }
    }

    public void releaseDevice() {
        if (castDevice != null)
            castDevice.disconnect();
    }

    /**
     * Stops the remote player, then drops currentItem and playlist, so the run loop idles once the
     * current item's loop returns.
     */
    public void stopAndClear() {
        stopPlayback();
        clearPlaylist();
    }

    public void release() {
        // Both the flag and the nulled thread make isStopped true, and the interrupt wakes the
        // idle Thread.sleep; a thread inside playItem or playImage exits at its next one-second
        // check.
        stopped = true;
        // Cleared so the next push rebuilds the URL from the current IP and port.
        if (urlPrefix != null)
            urlPrefix = null;
        if (playbackThread != null) {
            playbackThread.interrupt();
            playbackThread = null;
        }
        if (castDevice != null) {
            castDevice.disconnect();
            castDevice = null;
        }
    }

    private void clearPlaylist() {
        if (currentItem != null) {
            currentItem = null;
        }

        if (playlist != null) {
            playlist = null;
        }
    }

    /**
     * The polling loop sees the flag within about a second; what plays next depends on the loop
     * modes in advanceIndex.
     */
    public void next() {
        seekRequested = true;
    }

    public void setPlaylist(ArrayList<IconifiedText> list, int pos) {
        // Null or empty lists and out-of-range positions leave the current playlist untouched; for
        // example, pos 3 in a three-item list is rejected.
        if (list == null || list.size() == 0)
            return;
        if (pos >= list.size() || pos < 0)
            return;
        if (playlist == null)
            playlist = new ArrayList<>();

        // The items are copied into the player's own list, so later changes to the caller's list
        // do not affect playback.
        playlist.clear();
        playlist.addAll(list);
        currentIndex = pos;
        currentItem = playlist.get(currentIndex);
    }

    public ArrayList<IconifiedText> getPlaylist() {
        return playlist;
    }

    /**
     * The item need not be in the playlist, and the index is stored without a range check.
     */
    public void setCurrent(IconifiedText placeholderItem2, int pos) {
        currentItem = placeholderItem2;
        currentIndex = pos;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener only if it is still this one, so a screen that has since set itself is
     * kept.
     */
    public void removePlaybackListener(PlaybackListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Resets the image counter so the first slide gets the full delay.
     */
    public void enableSlideshow() {
        slideshowEnabled = true;
        count = 0;
    }

    public void disableLoopModes() {
        slideshowEnabled = false;
        repeatAll = false;
        shuffle = false;
    }

    public void setSlideDelay(int i) {
        slideDelay = i;
    }

    public void resetCount() {
        count = 0;
    }

    /**
     * The next advanceIndex call keeps the current index once, then clears this flag.
     */
    public void requestSkipNext() {
        skipNext = true;
    }

    /**
     * Cuts prefix.length() + 1 characters from the start whenever the prefix occurs anywhere, so
     * it expects the prefix at the start followed by one separator. For example, "music/a.mp3"
     * with "music" gives "a.mp3". A string without the prefix comes back unchanged.
     */
    public String stripPrefix(String fullString, String prefix) {
        int index = fullString.indexOf(prefix);
        if (index >= 0) {
            return fullString.substring(prefix.length() + 1,
                    fullString.length());
        }
        return fullString;
    }
}
