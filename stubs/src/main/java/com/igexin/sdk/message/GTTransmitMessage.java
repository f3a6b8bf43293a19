package com.igexin.sdk.message;

/**
 * Stand-in for the phone's push SDK (com.igexin) message: the payload that the push service hands
 * to the app's GTIntentService (see PushManager.deliver).
 */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
