package cn.jzvd;

/**
 * Stand-in for cn.jzvd's player registry (see JZVideoPlayer): the player that played last.
 */
public class JZVideoPlayerManager {
    private static JZVideoPlayer currentJzvd;

    public static JZVideoPlayer getCurrentJzvd() {
        return currentJzvd;
    }

    static void setCurrentJzvd(JZVideoPlayer player) {
        currentJzvd = player;
    }
}
