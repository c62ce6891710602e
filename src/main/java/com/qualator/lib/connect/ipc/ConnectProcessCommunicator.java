/*
 * Runs in the connection process as a singleton. Its binder stub is what ConnectService returns
 * from onBind, so the main process can fetch this side's Messenger and hand over its own. Commands
 * arriving on that Messenger are routed to the ConnectionManager. Command 1 marks the first bind
 * success, which flushes this side's command queue and allows later wake-ups of the main process.
 */
package com.qualator.lib.connect.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.utils.ConnectUtils;

public class ConnectProcessCommunicator extends AbsCommunicator {

    protected volatile boolean firstBindSuccess = false;
    /**
     * Called by the main process over binder. setMainProcessMessenger supplies the messenger this
     * side sends through, and getConnectProcessMessenger returns the one created in the base
     * constructor.
     */
    private final ConnectAIDL.Stub mBinder = new ConnectAIDL.Stub() {
        @Override
        public boolean isConnect() throws RemoteException {
            return ConnectionManager.getInstance(mContext).isConnect();
        }

        @Override
        public void setMainProcessMessenger(Messenger messenger) throws RemoteException {
            mRemoteMessenger = messenger;
        }

        @Override
        public Messenger getConnectProcessMessenger() throws RemoteException {
            return mLocalMessenger;
        }

        @Override
        public boolean isIMLogin() throws RemoteException {
            return ConnectionManager.getInstance(mContext).isIMLogin();
        }
    };
    private static ConnectProcessCommunicator mConnectProcessCommunicator;

    private ConnectProcessCommunicator(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: only the first call's context is used, and later calls return the
     * existing instance.
     */
    public static ConnectProcessCommunicator getInstance(Context context) {
        if (mConnectProcessCommunicator == null) {
            synchronized (ConnectProcessCommunicator.class) {
                if (mConnectProcessCommunicator == null) {
                    mConnectProcessCommunicator = new ConnectProcessCommunicator(context);
                }
            }
        }
        return mConnectProcessCommunicator;
    }

    public IBinder getIBinder() {
        return mBinder;
    }

    @Override
    public void bindService() {
        // This process does not bind the main process, so reconnecting means starting
        // MainProcessService there. This is skipped until command 1 has been received at least
        // once.
        if (firstBindSuccess) {
            loger.d("connect process start to wakeup main process");
            Intent intent = new Intent(mContext, MainProcessService.class);
            ConnectUtils.startService(mContext, intent);
        } else {
            loger.d("first bind not success, do not rebind service");
        }
    }

    @Override
    protected void onBindSuccess() {
        loger.d("connect process received bind success message  ");
        ConnectionManager.getInstance(mContext).onBindSuccess();
    }

    @Override
    public void processCommand(int command, byte[] data) {
        loger.d("connect process received command : " + command);
        // Commands not listed here are ignored.
        switch (command) {
            // Sets the login flag and runs the login-success path, which sends command 4 back and
            // flushes queued data.
            case 4: // login success
                imLoginStatus(true);
                break;
            case 800: // start heartbeat
                ConnectionManager.getInstance(mContext).startHeartBeat();
                break;
            case 801: // stop heartbeat
                ConnectionManager.getInstance(mContext).stopHeartBeat();
                break;
            case 2: // data
                ConnectionManager.getInstance(mContext).sendData(data);
                break;
            case 1: // bind success
                // Set before the callback, so any later unbound handling wakes the main process
                // instead of skipping it.
                firstBindSuccess = true;
                mBindStatusCallback.onBindSuccess();
                break;
            case 3: // IM login
                ConnectionManager.getInstance(mContext).imLogin(data);
                break;
            case 803: // disconnect
                ConnectionManager.getInstance(mContext).disconnect();
                ConnectionManager.getInstance(mContext).stopHeartBeat();
                break;
            case 802: // client connect request
                ConnectionManager.getInstance(mContext).clientRequestConnect();
                break;
        }
    }

    @Override
    public boolean isConnect() {
        return ConnectionManager.getInstance(mContext).isConnect();
    }

    @Override
    public boolean isIMLogin() {
        return ConnectionManager.getInstance(mContext).isIMLogin();
    }

    @Override
    public String remoteProcessName() {
        return ConnectUtils.getMainProcessName(mContext);
    }
}
