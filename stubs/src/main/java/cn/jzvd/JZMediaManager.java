package cn.jzvd;

/**
 * Stand-in for cn.jzvd's media control (see JZVideoPlayer): seeks and reports the current player.
 */
public class JZMediaManager {

    public static void seekTo(long time) {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null) {
            current.videoView.seekTo((int) time);
        }
    }

    public static boolean isPlaying() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        return current != null && current.videoView.isPlaying();
    }
}
