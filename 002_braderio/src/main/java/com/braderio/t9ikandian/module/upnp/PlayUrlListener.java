/*
 * Callback that receives the title and URL of a video to play.
 */
package com.braderio.t9ikandian.module.upnp;

public interface PlayUrlListener {
    void onPlayUrl(VideoPlayActivity.PlayInfo2 playInfo);
}
