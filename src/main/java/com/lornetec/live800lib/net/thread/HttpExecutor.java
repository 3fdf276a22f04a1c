/*
 * Runs submitted tasks on one shared, lazily created thread pool whose threads are named
 * http-thread-1, http-thread-2 and so on. Null tasks are ignored.
 */
package com.lornetec.live800lib.net.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpExecutor {

    private static HttpExecutor instance;

    /**
     * With an unbounded queue, ThreadPoolExecutor queues tasks once four threads run instead of
     * adding threads up to eight; the 2000 ms keep-alive applies only to threads beyond the core
     * four.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 8, 2000, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "http-thread-" + threadNumber.getAndIncrement());
        }
    });

    private HttpExecutor() {

    }

    private static synchronized HttpExecutor getInstance() {
        if (instance == null) {
            instance = new HttpExecutor();
        }
        return instance;
    }

    public static void execute(Runnable runnable) {
        getInstance().submit(runnable);
    }

    private void submit(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

}
