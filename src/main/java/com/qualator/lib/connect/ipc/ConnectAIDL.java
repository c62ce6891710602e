package com.qualator.lib.connect.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of ConnectService: link state and the exchange of the two processes'
 * messengers (what an AIDL file with these four methods generates).
 */
public interface ConnectAIDL extends IInterface {

    boolean isConnect() throws RemoteException;

    void setMainProcessMessenger(Messenger messenger) throws RemoteException;

    Messenger getConnectProcessMessenger() throws RemoteException;

    boolean isIMLogin() throws RemoteException;

    abstract class Stub extends Binder implements ConnectAIDL {
        private static final String DESCRIPTOR = "com.qualator.lib.connect.ipc.ConnectAIDL";
        static final int TRANSACTION_IS_CONNECT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_SET_MESSENGER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_MESSENGER = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_IS_IM_LOGIN = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local stub in the same process, else a proxy over the binder. */
        public static ConnectAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ConnectAIDL) {
                return (ConnectAIDL) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_IS_CONNECT || code > TRANSACTION_IS_IM_LOGIN) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_IS_CONNECT:
                    reply.writeInt(isConnect() ? 1 : 0);
                    break;
                case TRANSACTION_SET_MESSENGER:
                    setMainProcessMessenger(Messenger.readMessengerOrNullFromParcel(data));
                    break;
                case TRANSACTION_GET_MESSENGER:
                    Messenger.writeMessengerOrNullToParcel(getConnectProcessMessenger(), reply);
                    break;
                default:
                    reply.writeInt(isIMLogin() ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements ConnectAIDL {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Messenger arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_SET_MESSENGER) {
                        Messenger.writeMessengerOrNullToParcel(arg, data);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isConnect() throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_CONNECT, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void setMainProcessMessenger(Messenger messenger) throws RemoteException {
                call(TRANSACTION_SET_MESSENGER, messenger).recycle();
            }

            @Override
            public Messenger getConnectProcessMessenger() throws RemoteException {
                Parcel reply = call(TRANSACTION_GET_MESSENGER, null);
                Messenger result = Messenger.readMessengerOrNullFromParcel(reply);
                reply.recycle();
                return result;
            }

            @Override
            public boolean isIMLogin() throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_IM_LOGIN, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}
