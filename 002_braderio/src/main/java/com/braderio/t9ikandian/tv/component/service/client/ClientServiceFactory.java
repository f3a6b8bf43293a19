/*
 * Picks the ClientSocketHandler subclass that will wrap a newly accepted socket, based on the
 * static TvDeviceInfo.boxId, and logs which branch was taken. Every branch passes the same socket,
 * service and handler through unchanged, so the subclasses differ only in what they override.
 */
package com.braderio.t9ikandian.tv.component.service.client;

import android.os.Handler;

import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;

import java.net.Socket;

public class ClientServiceFactory {

    public static ClientSocketHandler create(Socket socket, ServerService service2, Handler handler) {
        ClientSocketHandler clientSocketHandler = null;
        // boxId is read on each call, so it must be set before the first phone connects. Any value
        // that matches none of the four constants falls through to OtherClientService.
        if (TvDeviceInfo.boxId == TvDeviceInfo.BOXID_MI) {
            Logger.i("ClientServiceFactory","Client --->> XiaoMi");
            clientSocketHandler = new XiaomiClientService(socket, service2, handler);
        } else if (TvDeviceInfo.boxId == TvDeviceInfo.BOXID_TMALL) {
            Logger.i("ClientServiceFactory","Client --->> Tmall");
            clientSocketHandler = new TmallClientService(socket, service2, handler);
        } else if (TvDeviceInfo.boxId == TvDeviceInfo.BOXID_LETV) {
            Logger.i("ClientServiceFactory", "Client --->> Letv");
            clientSocketHandler = new LetvClientService(socket, service2, handler);
        } else if (TvDeviceInfo.boxId == TvDeviceInfo.BOXID_SKYWORTH) {
            Logger.i("ClientServiceFactory", "Client --->> Skyworth");
            clientSocketHandler = new SkyworthClientService(socket, service2, handler);
        } else {
            Logger.i("ClientServiceFactory", "Client --->> Other");
            clientSocketHandler = new OtherClientService(socket, service2, handler);
        }
        return clientSocketHandler;
    }
}
