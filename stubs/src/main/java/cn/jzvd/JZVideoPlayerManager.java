package cn.jzvd;

/**
 * Stand-in for the TV's video player library (cn.jzvd) keeper of the player started last.
 */
public class JZVideoPlayerManager {

    private static JZVideoPlayer current;

    public static JZVideoPlayer getCurrentJzvd() {
        return current;
    }

    static void setCurrentJzvd(JZVideoPlayer player) {
        current = player;
    }
}
