package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the TV's video player library (cn.jzvd, the app's own build of it, not served): a
 * plain view that keeps the clip's address and its state; it decodes nothing, so a started clip
 * stays preparing and never plays or completes.
 */
public class JZVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;

    /** Screen orientations of the full-screen and the normal player (the app sets them). */
    public static int FULLSCREEN_ORIENTATION;
    public static int NORMAL_ORIENTATION;

    private static JZVideoPlayer fullScreen;

    public int currentState = CURRENT_STATE_NORMAL;
    protected String url;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Releases the current player and leaves full screen. */
    public static void releaseAllVideos() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null) {
            current.url = null;
            current.onStateChanged(CURRENT_STATE_NORMAL);
            JZVideoPlayerManager.setCurrentJzvd(null);
        }
        fullScreen = null;
    }

    /** Leaves full screen; false when no player was full screen. */
    public static boolean backPress() {
        if (fullScreen == null) {
            return false;
        }
        fullScreen = null;
        return true;
    }

    public void setUp(String url, int screen) {
        this.url = url;
        onStateChanged(CURRENT_STATE_NORMAL);
    }

    public void start() {
        JZVideoPlayerManager.setCurrentJzvd(this);
        onStateChanged(CURRENT_STATE_PREPARING);
    }

    public void startWindowFullscreen() {
        fullScreen = this;
    }

    protected void onStateChanged(int state) {
        currentState = state;
    }
}
