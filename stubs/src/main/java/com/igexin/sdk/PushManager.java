package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the phone's push SDK (com.igexin) entry point. There is no push server here:
 * initialize and bindAlias only log, and a run or test hands a push message
 * to the app's registered GTIntentService with deliver, as the push service would.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager instance = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private Context serviceApp;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.d(TAG, "initialize: no push server on this host");
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** False: there is no push server here to bind the alias with. */
    public boolean bindAlias(Context context, String alias) {
        Log.d(TAG, "bindAlias " + alias + ": no push server on this host");
        return false;
    }

    /**
     * Hands a message with the payload to the registered service, made once per application (app
     * process) on the calling thread (call it on the main thread, where Android makes services), and
     * returns the service; null when no service is registered.
     */
    public static synchronized GTIntentService deliver(Context context, byte[] payload) {
        if (instance.serviceClass == null) {
            Log.w(TAG, "no GTIntentService registered");
            return null;
        }
        if (instance.service == null || instance.service.getClass() != instance.serviceClass
                || instance.serviceApp != context.getApplicationContext()) {
            try {
                instance.serviceApp = context.getApplicationContext();
                instance.service = instance.serviceClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        instance.service.onReceiveMessageData(context, new GTTransmitMessage(payload));
        return instance.service;
    }
}
