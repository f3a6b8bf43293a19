package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the TV's video player library (cn.jzvd, the app's own build) standard player view:
 * JZVideoPlayer that tells a listener of its state changes (b, the name the app implements).
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {

    private b stateListener;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told each new state and the clip's address. */
    public interface b {
        void a(int state, String info);
    }

    public void setOnStateListener(b listener) {
        stateListener = listener;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (stateListener != null) {
            stateListener.a(state, url);
        }
    }
}
