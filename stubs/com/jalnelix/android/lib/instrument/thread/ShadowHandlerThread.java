// Stand-in for the maker's thread instrumentation (com.jalnelix.android.lib.instrument.thread): named HandlerThreads.
package com.jalnelix.android.lib.instrument.thread;

import android.os.HandlerThread;

public class ShadowHandlerThread {
    public static HandlerThread newHandlerThread(String name, String tag) {
        return new HandlerThread(ShadowThread.makeThreadName(name, tag));
    }
}
