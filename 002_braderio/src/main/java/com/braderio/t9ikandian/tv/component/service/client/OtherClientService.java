/*
 * A ClientSocketHandler that passes its socket, service and handler to the superclass and also
 * keeps the service in its own field.
 */
package com.braderio.t9ikandian.tv.component.service.client;

import android.os.Handler;

import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.ServerService;

import java.net.Socket;

public class OtherClientService extends ClientSocketHandler {

    private ServerService service2;

    public OtherClientService(Socket socket, ServerService service2, Handler handler) {
        super(socket, service2, handler);
        this.service2 = service2;

    }


}
