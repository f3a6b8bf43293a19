package com.braderio.t9ikandian.systemplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 遥控插件（com.braderio.t9ikandian.systemplugin 的 RemoteService）的接口：按键、安装、卸载。
 * Written by hand in the shape aidl gives an IRemote.aidl (this build has no aidl tool).
 */
public interface IRemote extends IInterface {

    void actionClick(int keyCode) throws RemoteException;

    void actionInstall(String filePath) throws RemoteException;

    void actionUnInstall(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IRemote {
        private static final String DESCRIPTOR = "com.braderio.t9ikandian.systemplugin.IRemote";
        static final int TRANSACTION_actionClick = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_actionInstall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_actionUnInstall = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemote asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemote) {
                return (IRemote) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_actionClick:
                    data.enforceInterface(DESCRIPTOR);
                    actionClick(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_actionInstall:
                    data.enforceInterface(DESCRIPTOR);
                    actionInstall(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_actionUnInstall:
                    data.enforceInterface(DESCRIPTOR);
                    actionUnInstall(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemote {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void actionClick(int keyCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(keyCode);
                call(TRANSACTION_actionClick, data);
            }

            @Override
            public void actionInstall(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(filePath);
                call(TRANSACTION_actionInstall, data);
            }

            @Override
            public void actionUnInstall(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                call(TRANSACTION_actionUnInstall, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
