package com.braderio.t9ikandian.tv.component.service.client;

import android.os.Handler;

import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.ServerService;

import java.net.Socket;

/**
 * Selected for BOXID_LETV.
 */
public class LetvClientService extends ClientSocketHandler {

    public LetvClientService(Socket socket, ServerService service2, Handler handler) {
        super(socket, service2, handler);
    }
}
