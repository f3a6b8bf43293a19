package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Stand-in for the video-player view library (cn.jzvd), which no package registry serves: a
 * FrameLayout that plays its URL in an Android VideoView, keeps the player state and remembers the
 * player in use, so that the app's short-video screens run.
 */
public class JZVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static int FULLSCREEN_ORIENTATION;
    public static int NORMAL_ORIENTATION;

    public int currentState = CURRENT_STATE_NORMAL;
    protected final VideoView videoView;
    protected String url;
    private boolean fullscreen;
    private ViewGroup.LayoutParams normalParams;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onStateChanged(CURRENT_STATE_PLAYING, url);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStateChanged(CURRENT_STATE_AUTO_COMPLETE, url);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onStateChanged(CURRENT_STATE_ERROR, "error " + what);
                return true;
            }
        });
    }

    protected void onStateChanged(int state, String info) {
        currentState = state;
    }

    public void setUp(String url, int screen) {
        this.url = url;
        currentState = CURRENT_STATE_NORMAL;
    }

    public void startVideo() {
        JZVideoPlayerManager.setCurrentJzvd(this);
        onStateChanged(CURRENT_STATE_PREPARING, url);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void start() {
        startVideo();
    }

    /** Lets the player fill its parent until backPress. */
    public void startWindowFullscreen() {
        if (!fullscreen) {
            fullscreen = true;
            normalParams = getLayoutParams();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(normalParams);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    public static void releaseAllVideos() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null) {
            current.videoView.stopPlayback();
            current.currentState = CURRENT_STATE_NORMAL;
        }
    }

    /**
     * Leaves full screen; false when the player was not in full screen.
     */
    public static boolean backPress() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null && current.fullscreen) {
            current.fullscreen = false;
            current.setLayoutParams(current.normalParams);
            return true;
        }
        return false;
    }
}
