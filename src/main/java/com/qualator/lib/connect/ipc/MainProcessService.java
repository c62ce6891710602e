package com.qualator.lib.connect.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualator.lib.connect.ConnectHelper;

/**
 * Main-process service that the connect process starts after losing the IPC link, so that the
 * main process binds ConnectService again.
 */
public class MainProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectHelper.getInstance().init(getApplicationContext());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
