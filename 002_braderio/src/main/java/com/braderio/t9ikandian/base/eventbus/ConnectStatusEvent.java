/*
 * Carries a connection count; any value above zero shows BaseTitleActivity's connected state.
 */
package com.braderio.t9ikandian.base.eventbus;

public class ConnectStatusEvent {
    private int connectNumber;

    public int getConnectNumber() {
        return connectNumber;
    }

    public void setConnectNumber(int connectNumber) {
        this.connectNumber = connectNumber;
    }
}
