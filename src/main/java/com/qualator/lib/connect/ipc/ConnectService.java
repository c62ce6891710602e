/*
 * Hosts the connection-process side. On creation it sets up the ConnectionManager and the
 * communicator singleton, and each bind returns the communicator's binder. A static helper and an
 * inner service post a foreground notification depending on the SDK level.
 */
package com.qualator.lib.connect.ipc;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.utils.ConnectUtils;

public class ConnectService extends Service {
    private static final int NOTIFYID = 999;
    public ConnectionManager mConnectionManager;
    public ConnectProcessCommunicator mConnectProcessCommunicator;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("kd-connect", "connect process service has created 1");
        ConnectUtils.getDefaultLogger().i("connect process service has created");
        Log.i("kd-connect", "connect process service has created 2");
        mConnectProcessCommunicator = ConnectProcessCommunicator.getInstance(getApplicationContext());
        mConnectionManager = ConnectionManager.getInstance(getApplicationContext());
        mConnectionManager.initConnection();
        new ServiceMoniter(this, ":connect").start();
        Log.i("kd-connect", "connect process service has created 3");
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call the empty onRebind, instead of onBind, when clients
        // bind again after all had unbound.
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("kd-connect", "ConnectService onBind");
        return mConnectProcessCommunicator.getIBinder();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky, so a killed service is not recreated on its own. It comes back through the
        // main process's start request or its BIND_AUTO_CREATE bind.
        return Service.START_NOT_STICKY;
    }

    public static void startForgroundService(Service server){
        /**
         * vivo devices on SDK 22 are skipped
         */
        int sdkVersion = Build.VERSION.SDK_INT;
        String vivo_model = "vivo";
        // On SDK 22 with a matching Build.BRAND nothing is done. Otherwise, below 18 only
        // startForeground runs, from 18 to 24 InnerService is started too, and from 25 up nothing
        // happens; SDK 23, for example, takes the middle branch.
        if (sdkVersion == 22 && !TextUtils.isEmpty(Build.BRAND)
                && Build.BRAND.toLowerCase().contains(vivo_model)) {
            return;
        }
        if (sdkVersion < 18) {
            server.startForeground(NOTIFYID, new Notification());
        } else if (sdkVersion < 25) {
            server.startForeground(NOTIFYID, new Notification());
            Intent innerIntent = new Intent(server, InnerService.class);
            ConnectUtils.startService(server, innerIntent);
        }
    }

    /**
     * Posts a foreground notification under the same NOTIFYID, then removes it with
     * stopForeground(true) and stops itself at once.
     */
    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFYID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
