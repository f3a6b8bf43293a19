/*
 * Adds nothing to BoxConnection: its constructor only forwards socket, context and handler, so all
 * behaviour is inherited unchanged.
 */
package com.braderio.t9ikandian.tv.component.service.connection;

import android.content.Context;
import android.os.Handler;

import com.braderio.t9ikandian.tv.component.service.BoxConnection;

import java.net.Socket;

public class DefaultConnection extends BoxConnection {

    public DefaultConnection(Socket socket, Context context, Handler handler) {
        super(socket, context, handler);
    }
}
