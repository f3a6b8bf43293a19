package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the phone's video player library (fm.jiecao.jcvideoplayer_lib, the app's own
 * build of it) standard player view, with the members the app calls under the names it calls
 * them (see JCVideoPlayer: nothing is decoded).
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    private a_2 playStatusListener;
    private boolean fullScreen;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when a clip has played to its end (NU); with nothing decoded here, no clip ends. */
    public interface a_2 {
        void NU();
    }

    public void setOnPlayStatusListener(a_2 listener) {
        playStatusListener = listener;
    }

    /** Sets up the clip's address and title. */
    public void y(String url, String title) {
        setUp(url, title);
    }

    /** Starts the clip set up. */
    public void Wc() {
        startVideo();
    }

    /** Releases the clip before another is set up. */
    public void Wb() {
        release();
    }

    /** Called when the screen stops; nothing plays here, so nothing pauses. */
    public void VP() {
    }

    /** Called before the list's clips are set up; nothing to prepare here. */
    public void Wu() {
    }

    /** Called on a mobile network before a clip starts; nothing plays here, so nothing to warn of. */
    public void Wf() {
    }

    public void setFullScreenStatus(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setFullState(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
