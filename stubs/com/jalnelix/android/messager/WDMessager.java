// Stand-in for the maker's app-wide message bus (com.jalnelix.android.messager): a posted event goes out as a
// local broadcast whose action is the event name, with the data under extra "data".
package com.jalnelix.android.messager;

import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.Globals;

import java.io.Serializable;

public class WDMessager {
    private static final WDMessager INSTANCE = new WDMessager();

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    public void post(String event, Object data) {
        Intent intent = new Intent(event);
        if (data instanceof Parcelable) {
            intent.putExtra("data", (Parcelable) data);
        } else if (data instanceof Serializable) {
            intent.putExtra("data", (Serializable) data);
        } else if (data != null) {
            intent.putExtra("data", String.valueOf(data));
        }
        LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(intent);
    }
}
