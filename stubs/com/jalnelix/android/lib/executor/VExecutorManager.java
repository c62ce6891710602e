// Stand-in for the maker's executor library (com.jalnelix.android.lib.executor): the app-wide IO pool.
package com.jalnelix.android.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class VExecutorManager {
    public static final VExecutorManager INSTANCE = new VExecutorManager();

    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService io = new ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "v-io-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    private VExecutorManager() {
    }

    public ExecutorService io() {
        return io;
    }
}
