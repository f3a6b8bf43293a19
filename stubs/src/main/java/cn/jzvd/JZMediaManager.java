package cn.jzvd;

/**
 * Stand-in for the TV's video player library (cn.jzvd) media engine: there is no decoder here,
 * so nothing plays and there is nothing to seek in.
 */
public class JZMediaManager {

    public static boolean isPlaying() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        return current != null && current.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING;
    }

    public static void seekTo(long position) {
    }
}
