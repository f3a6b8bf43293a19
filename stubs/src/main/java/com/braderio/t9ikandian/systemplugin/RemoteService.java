package com.braderio.t9ikandian.systemplugin;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV's system plugin app (com.braderio.t9ikandian.systemplugin), another, system-signed app
 * whose RemoteService the TV app binds to. It answers the app's IRemote calls by their transaction codes:
 * a key is injected into the system's input as the plugin does, and every call is recorded (calls()) as
 * "click <keyCode>", "install <file>" or "uninstall <package>". It installs and removes nothing: that is the
 * system's part. A run registers it as the plugin package's service.
 */
public class RemoteService extends Service {
    private static final String DESCRIPTOR = "com.braderio.t9ikandian.systemplugin.IRemote";
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    public static List<String> calls() {
        return calls;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                    return false;
                }
                data.enforceInterface(DESCRIPTOR);
                if (code == FIRST_CALL_TRANSACTION) {
                    int keyCode = data.readInt();
                    calls.add("click " + keyCode);
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } else {
                    calls.add((code == FIRST_CALL_TRANSACTION + 1 ? "install " : "uninstall ") + data.readString());
                }
                reply.writeNoException();
                return true;
            }
        };
    }
}
