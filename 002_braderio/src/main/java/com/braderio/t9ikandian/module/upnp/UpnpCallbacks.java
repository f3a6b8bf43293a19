/*
 * Groups the playback control interface that UpnpManager forwards remote commands to.
 */
package com.braderio.t9ikandian.module.upnp;

public class UpnpCallbacks {

    public interface PlaybackControl {

        void pause();

        void resume();

        void seekTo(long position);

        void stop();

        long getPosition();

    }
}
