package com.braderio.t9ikandian.core.remote;

import android.util.Log;

import com.braderio.t9ikandian.core.callback.TvServiceCallback;

/**
 * 远程接口: the pushed players' reports (position, short-video data and status) go on to the TV
 * service's callback, which the service registers here. Without one they are only logged.
 */
public class RemoteApi {

    public static class Client {
        private static final Client INSTANCE = new Client();
        private TvServiceCallback callback;

        public static Client getInstance() {
            return INSTANCE;
        }

        public void setCallback(TvServiceCallback callback) {
            this.callback = callback;
        }

        public void setUpnpMediaPosition(String position, String clientIp) {
            if (callback == null) {
                Log.w("RemoteApi", "setUpnpMediaPosition: no service callback");
                return;
            }
            callback.setUpnpMediaPosition(position, clientIp);
        }

        public void sendShortVideoData(String data) {
            if (callback != null) {
                callback.sendShortVideoData(data);
            }
        }

        public void sendVideoStatus(int status) {
            if (callback != null) {
                callback.sendVideoStatus(status);
            }
        }
    }
}
