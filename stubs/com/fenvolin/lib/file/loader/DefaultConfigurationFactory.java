// Stand-in for the maker's file-loader library: its default thread pool.
package com.fenvolin.lib.file.loader;

import com.fenvolin.lib.file.loader.util.QueueProcessingType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultConfigurationFactory {

    public static Executor createExecutor(int threadPoolSize, final int threadPriority, QueueProcessingType type) {
        BlockingQueue<Runnable> queue = type == QueueProcessingType.LIFO
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable r) {
                        return offerFirst(r);
                    }
                }
                : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue, r -> {
            Thread t = new Thread(r, "file-loader");
            t.setDaemon(true);
            t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority)));
            return t;
        });
    }
}
