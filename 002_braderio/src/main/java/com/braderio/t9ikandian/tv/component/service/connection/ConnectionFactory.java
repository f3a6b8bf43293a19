/*
 * Picks the BoxConnection subclass from the static TvDeviceInfo.boxId. A value of 5 gives
 * AppPushConnection and 100 gives Box100Connection. Every other value, including unset ones, falls
 * back to DefaultConnection.
 */
package com.braderio.t9ikandian.tv.component.service.connection;

import android.content.Context;
import android.os.Handler;

import com.braderio.t9ikandian.tv.component.service.BoxConnection;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;

import java.net.Socket;

public class ConnectionFactory {
    public static BoxConnection create(Socket socket, Context context, Handler handler) {
        if (TvDeviceInfo.boxId == 5) {
            return new AppPushConnection(socket, context, handler);
        } else if (TvDeviceInfo.boxId == 100) {
            return new Box100Connection(socket, context, handler);
        } else {
            return new DefaultConnection(socket, context, handler);
        }
    }
}
