package fm.jiecao.jcvideoplayer_lib.component.d;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Stand-in for the phone's video player library (fm.jiecao.jcvideoplayer_lib, the app's own
 * build) list player, under the names the app calls: one player view that sits in the row of the
 * selected list position and plays there (nothing is decoded: see JCVideoPlayer).
 */
public class a_2 {

    private final JCVideoPlayerStandard player;
    private int position = -1;
    private String tag;
    private String title;
    private boolean fullScreen;

    public a_2(Context context) {
        player = new JCVideoPlayerStandard(context);
    }

    /** Binds a list row: the player goes into the selected row's container and leaves any other. */
    public void a(int position, String tag, ViewGroup container) {
        if (position == this.position && TextUtils.equals(tag, this.tag)) {
            if (player.getParent() != container) {
                detach();
                container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (player.getParent() == container) {
            container.removeView(player);
        }
    }

    /** Selects the row the player plays in. */
    public void E(int position, String tag) {
        this.position = position;
        this.tag = tag;
    }

    /** The selected clip's title and cover. */
    public void bi(String title, String cover) {
        this.title = title;
    }

    /** Plays the address in the selected row. */
    public void hP(String url) {
        player.y(url, title);
        player.Wc();
    }

    /** Stops the clip, when its address can't be had. */
    public void Wy() {
        player.Wb();
    }

    /** Called when the clip's source could not be fetched. */
    public void Wx() {
        player.Wb();
    }

    /** Takes the player out of the list. */
    public void releaseAll() {
        player.Wb();
        detach();
        position = -1;
        tag = null;
    }

    /** Called when the list shows again; nothing was paused here. */
    public void cc(boolean play) {
    }

    /** Called when the list stops showing. */
    public void Ww() {
        player.VP();
    }

    /** Called on a mobile network before a clip starts. */
    public void Wf() {
        player.Wf();
    }

    public void setFullScreenStatus(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean getFullScreenStatus() {
        return fullScreen;
    }

    private void detach() {
        if (player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }
}
