/*
 * Main-process side of the link. bindService binds ConnectService, and the ServiceConnection turns
 * the returned binder into a ConnectAIDL proxy and reports bind success. onBindSuccess then swaps
 * Messengers with the connection process and sends command 1, so that side flushes its command
 * queue too. Incoming commands go to the ConnectHelper, while isConnect and isIMLogin query over
 * the proxy and treat a missing proxy or a failed call as a lost link.
 */
package com.qualator.lib.connect.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.utils.ConnectUtils;
import com.qualator.lib.connect.utils.ProcessUtils;

public class MainProcessCommunicator extends AbsCommunicator {

    private ConnectHelper mConnectHelper;
    private ConnectAIDL mConnectAIDL = null;
    /**
     * A null proxy skips the callback. A disconnect clears the proxy and starts a rebind through
     * onUnbound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mConnectAIDL = ConnectAIDL.Stub.asInterface(service);
            if (mConnectAIDL != null) {
                mBindStatusCallback.onBindSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mConnectAIDL = null;
            mBindStatusCallback.onUnbound();
        }
    };
    private static MainProcessCommunicator mMainProcessCommunicator;

    private MainProcessCommunicator(ConnectHelper connectHelper, Context context) {
        super(context);
        mConnectHelper = connectHelper;
    }

    /**
     * Runs under the class lock. The helper and context are used only on first creation; later
     * calls get the first instance whatever they pass.
     */
    public static MainProcessCommunicator getInstance(ConnectHelper connectHelper, Context context) {
        synchronized (MainProcessCommunicator.class) {
            if (mMainProcessCommunicator == null) {
                synchronized (MainProcessCommunicator.class) {
                    if (mMainProcessCommunicator == null) {
                        mMainProcessCommunicator = new MainProcessCommunicator(connectHelper, context);
                    }
                }
            }
            return mMainProcessCommunicator;
        }
    }

    @Override
    public synchronized void bindService() {
        if (ProcessUtils.isMainProcess(mContext)) {
            loger.d("main process start to bind connect process : " + ConnectUtils.getCurProcessName(mContext));
            Intent intent = new Intent(mContext, ConnectService.class);
            // The service is started when not already running. If a proxy is held, the previous
            // binding is released before binding again.
            if (!ConnectUtils.isServiceWork(mContext, ConnectService.class.getName())) {
                ConnectUtils.startService(mContext, intent);
            }
            if (mConnectAIDL != null) {
                ConnectUtils.unBindService(mContext, mConnection);
            }
            ConnectUtils.bindService(mContext, intent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            loger.d("only main process can bind connect service : " + ConnectUtils.getCurProcessName(mContext));
        }
    }

    @Override
    protected void onBindSuccess() {
        try {
            loger.d("main process bind success");
            // The send messenger is taken from the proxy first, then the local messenger is handed
            // over, and only then is command 1 queued, so the connection process can reply. A
            // RemoteException here is only logged.
            mRemoteMessenger = mConnectAIDL.getConnectProcessMessenger();
            mConnectAIDL.setMainProcessMessenger(mLocalMessenger);
            // command 1: bind success
            sendCommand(1);
            loger.d("main process send 'BIND_SUCCESS' message to connect process");
        } catch (RemoteException e) {
            loger.w("main process communicator on binn error :", e);
        }
    }

    @Override
    public void processCommand(int command, byte[] data) {
        loger.d("main process received command : " + command);
        switch (command) {
            case 200: // connected
                mConnectHelper.connectSuccess();
                break;
            case 203: // connect failed
                mConnectHelper.connectFail();
                break;
            case 202: // connect error, reconnecting
                mConnectHelper.connectErrorWithRecont();
                break;
            case 201: // connection closed
                mConnectHelper.connectClosed();
                break;
            // Data (2) and IM login (3) payloads both go to dataNotify. Other commands, including
            // 4, are ignored.
            case 2:
            case 3:
                mConnectHelper.dataNotify(data);
                break;
            case 100: // start connect
                mConnectHelper.startConnect();
                break;
        }
    }

    @Override
    public boolean isConnect() {
        // Returns false and starts a rebind when no proxy is held or the call throws any
        // exception.
        if (mConnectAIDL == null) {
            Log.i("kd-connect", "mBindStatusCallback.onUnbound() 1");
            mBindStatusCallback.onUnbound();
            return false;
        }
        try {
            return mConnectAIDL.isConnect();
        } catch (RemoteException e) {
            loger.e("request is connect error ", e);
            mBindStatusCallback.onUnbound();
            return false;
        } catch (Exception e) {
            loger.e("request is connect error ", e);
            mBindStatusCallback.onUnbound();
            return false;
        }
    }

    @Override
    public boolean isIMLogin() {
        // Handled like isConnect, except that only RemoteException and NullPointerException are
        // caught.
        if (mConnectAIDL == null) {
            Log.i("kd-connect", "mBindStatusCallback.onUnbound() 2");

            mBindStatusCallback.onUnbound();
            return false;
        }
        try {
            return mConnectAIDL.isIMLogin();
        } catch (RemoteException e) {
            loger.e("request is im login error", e);
            mBindStatusCallback.onUnbound();
            return false;
        } catch (NullPointerException e) {
            loger.e("request is im login error", e);
            mBindStatusCallback.onUnbound();
            return false;
        }
    }

    @Override
    public String remoteProcessName() {
        return ConnectUtils.getConnectProcessName(mContext);
    }
}
