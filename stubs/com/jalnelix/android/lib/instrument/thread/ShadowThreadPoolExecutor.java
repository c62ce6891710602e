// Stand-in for the maker's thread instrumentation (com.jalnelix.android.lib.instrument.thread): thread pools whose
// idle core threads end after the keep-alive time.
package com.jalnelix.android.lib.instrument.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShadowThreadPoolExecutor {
    public static ThreadPoolExecutor newOptimizedThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit,
            BlockingQueue<Runnable> queue, ThreadFactory factory, String tag) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(core, max, keepAlive, unit, queue, factory);
        executor.allowCoreThreadTimeOut(keepAlive > 0);
        return executor;
    }
}
