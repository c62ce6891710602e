// Stand-in for the maker's thread instrumentation (com.jalnelix.android.lib.instrument.thread): executors.
package com.jalnelix.android.lib.instrument.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ShadowExecutors {
    public static ExecutorService newSingleThreadExecutor(ThreadFactory factory, String tag) {
        return Executors.newSingleThreadExecutor(factory);
    }
}
