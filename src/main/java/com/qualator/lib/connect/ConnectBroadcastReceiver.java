/*
 * Handles a broadcast that switches the connection between online mode and a debug server given by
 * address and port. It compares the request with the debug flag, address and port saved in
 * preferences, and returns early when nothing would change. Otherwise it clears
 * ConnectionManager's server config cache and saves the new settings. If a link is up, it then
 * disconnects and requests a new connection so the switch takes effect.
 */
package com.qualator.lib.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.utils.ConnectUtils;

public class ConnectBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras fall back to online mode, a null address and port 0.
        boolean isDebug = intent.getBooleanExtra("isDebug", false);
        String serverAddress = intent.getStringExtra("serverAddress");
        int serverPort = intent.getIntExtra("serverPort", 0);
        boolean isDebugLast = ConnectUtils.getPreferenceEntry(context).getBoolean(ConnectConstants.SP_KEY_DEBUG, false);
        // Same mode as last time: online to online is ignored outright, while debug to debug is
        // ignored only when both address and port match the stored pair.
        if (isDebugLast == isDebug) {
            if (!isDebugLast) {
                ConnectUtils.getDefaultLogger().i("online already,do not switch to online");
                return;
            }
            String addressLast = ConnectUtils.getPreferenceEntry(context).getString(ConnectConstants.SP_KEY_ADDRESS, "");
            int portLast = ConnectUtils.getPreferenceEntry(context).getInt(ConnectConstants.SP_KEY_PROT);
            // An empty stored address never counts as a match, so a debug request with no saved
            // address goes through.
            if (!TextUtils.isEmpty(addressLast)
                    && addressLast.equals(serverAddress)
                    && portLast == serverPort) {
                ConnectUtils.getDefaultLogger().i("on same address:" + serverAddress + " and port:" + serverPort + ", do not switch address");
                return;
            }
        }
        ConnectUtils.getDefaultLogger().i("connect set address : isDebug = " + isDebug + " , " + serverAddress + " , " + serverPort);
        ConnectionManager.getInstance(context).clearServerConfigManagerCache();
        ConnectUtils.getPreferenceEntry(context).putBoolean(ConnectConstants.SP_KEY_DEBUG, isDebug);
        // Switching to online, or to debug with an empty address, keeps the last stored address
        // and port; only the flag is rewritten.
        if (isDebug && !TextUtils.isEmpty(serverAddress)) {
            ConnectUtils.getPreferenceEntry(context).putString(ConnectConstants.SP_KEY_ADDRESS, serverAddress);
            ConnectUtils.getPreferenceEntry(context).putInt(ConnectConstants.SP_KEY_PROT, serverPort);
        }
        ConnectionManager manager = ConnectionManager.getInstance(context.getApplicationContext());
        // the link moves to the new address
        if (manager.isConnect()) {
            manager.disconnect();
            manager.clientRequestConnect();
        }
    }
}
