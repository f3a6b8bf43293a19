package com.braderio.t9ikandian.module.film.common.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * What the short-video detail screen lends its list fragments: the player, the author's avatar and
 * source text, the view to focus on the right, the current type, and the way back to the types.
 */
public interface DetailViewProvider {
    JZVideoPlayerStandard player();

    ImageView getAvatarView();

    TextView getSourceView();

    View getFirstFocusView();

    String getCurrentTypeId();

    void exitDetail();
}
