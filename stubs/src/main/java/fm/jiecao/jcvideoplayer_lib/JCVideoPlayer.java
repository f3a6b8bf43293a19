package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the phone's video player library (fm.jiecao.jcvideoplayer_lib, the app's own
 * build of it, not served): a plain view that holds the clip's address and title and shows the
 * title; it decodes nothing, so a clip is set up and started but never plays or completes.
 */
public class JCVideoPlayer extends FrameLayout {

    /** True while the clip set up is the last of its list (the app sets it). */
    public static boolean dqU;

    private static JCVideoPlayer current;

    protected String url;
    private final TextView titleView;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Releases the player that was started last. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    protected void setUp(String url, String title) {
        this.url = url;
        titleView.setText(title);
    }

    protected void startVideo() {
        current = this;
    }

    protected void release() {
        url = null;
        titleView.setText(null);
        if (current == this) {
            current = null;
        }
    }
}
