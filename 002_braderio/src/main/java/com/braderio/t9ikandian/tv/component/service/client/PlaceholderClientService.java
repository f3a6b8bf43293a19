/*
 * A ClientSocketHandler built with null socket, service and handler.
 */
package com.braderio.t9ikandian.tv.component.service.client;

import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;

public class PlaceholderClientService extends ClientSocketHandler {

    /**
     * Being protected, this can only be called from this package or from subclasses.
     */
    protected PlaceholderClientService() {
        super(null, null, null);
    }
}
