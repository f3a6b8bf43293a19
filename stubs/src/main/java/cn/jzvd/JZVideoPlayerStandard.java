package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for cn.jzvd's standard player view (see JZVideoPlayer): tells a listener each state
 * change.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
    private OnStateListener stateListener;

    public interface OnStateListener {
        void onStateChange(int state, String info);
    }

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateListener(OnStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    protected void onStateChanged(int state, String info) {
        super.onStateChanged(state, info);
        if (stateListener != null) {
            stateListener.onStateChange(state, info);
        }
    }
}
