/*
 * Lazily builds one process-wide executor and hands the same instance to every caller. The
 * fragments' pull-to-refresh loads run their network calls on it.
 */
package com.priratix.society.factory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that runs the network requests off the main thread.
 */
public class ThreadPoolFactory {

    private static ThreadPoolExecutor mNormalPool;

    public static synchronized ThreadPoolExecutor getNormalPool() {
        if (mNormalPool == null) {
            // Core and maximum sizes are both 5 and the queue is unbounded, so at most five tasks
            // run at once and the rest wait in order.
            mNormalPool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are named normal-pool-1, normal-pool-2 and so on, one number per
                    // thread created.
                    Thread thread = new Thread(r, "normal-pool-" + mCount.getAndIncrement());
                    // the pool does not keep the process alive
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return mNormalPool;
    }
}
