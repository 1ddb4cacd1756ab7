/*
 * Runs queued HTTP entries on a fixed pool of background threads. The constructor reads the pool
 * size, queue capacity, cookie and cache stores, retry policy and slow-request threshold from the
 * HttpContext. add puts entries into one priority queue shared by all workers, and start submits
 * the workers to the pool. Each Worker takes entries in priority order, skips canceled ones and
 * passes the rest to performRequest, which checks connectivity before performing the entry and
 * finishes it in every case.
 */
package com.ixbetro.android.http.queue;

import android.net.ConnectivityManager;
import android.os.Process;

import com.ixbetro.android.Android;
import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.NoActiveNetworksException;
import com.ixbetro.android.http.cache.CacheStore;
import com.ixbetro.android.http.context.HttpContext;
import com.ixbetro.android.http.cookie.CookieStore;
import com.ixbetro.android.http.request.RetryPolicy;
import com.ixbetro.android.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncHttpQueue implements AsyncQueue {
    /**
     * One static factory serves every AsyncHttpQueue, so thread numbering (http-thread-1,
     * http-thread-2, ...) continues across instances. Java priority 2 is below the normal 5.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mSequence = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("http-thread-" + mSequence.incrementAndGet());
            t.setPriority(2);
            return t;
        }
    };
    private final ExecutorService mExecutor;
    private final BlockingQueue<AsyncEntry> mQueue;
    private final List<Worker> mWorkers;
    private final ConnectivityManager mConnectivityManager;

    private final CookieStore mCookieStore;
    private final RetryPolicy mRetryPolicy;
    private final CacheStore mCacheStore;
    private final int mSlowRequestThreshold;

    public AsyncHttpQueue(HttpContext context, ConnectivityManager cman) {
        int threadPoolSize = context.getThreadPoolSize();
        mExecutor = Executors.newFixedThreadPool(threadPoolSize, THREAD_FACTORY);
        // PriorityBlockingQueue is unbounded, so the request queue size is only its initial
        // capacity and add never blocks or rejects for being full.
        mQueue = new PriorityBlockingQueue<>(context.getRequestQueueSize());
        mWorkers = new ArrayList<>(threadPoolSize);

        this.mConnectivityManager = cman;
        // There is one Worker per pool thread. Each Worker loops until stopped and so keeps its
        // thread, so the counts must match for every worker to run.
        for (int i = 0; i < threadPoolSize; i++) {
            mWorkers.add(new Worker());
        }

        this.mCookieStore = context.getCookieStore();
        this.mCacheStore = context.getCacheStore();
        this.mRetryPolicy = context.getRetryPolicy();
        this.mSlowRequestThreshold = context.getSlowRequestThreshold();
    }

    @Override
    public void start() {
        for (Worker worker : mWorkers) {
            // A worker sets its flag at the start of run, so a worker already running is not
            // submitted again.
            if (!worker.mAlive.get()) {
                mExecutor.submit(worker);
            }
        }
    }

    @Override
    public void stop() {
        // This only clears the flags. A worker checks its flag between entries, so one already
        // waiting in take() still takes and handles one more entry.
        for (Worker worker : mWorkers) {
            worker.mAlive.set(false);
        }
    }

    @Override
    public void add(AsyncEntry entry) {
        mQueue.add(entry);
    }

    void performRequest(AsyncEntry entry) {
        // The shared policy applies only to an entry that has no policy of its own.
        entry.setRetryPolicy(mRetryPolicy);

        try {
            entry.start();

            // Without an active network the entry gets a NETWORK error instead of being performed,
            // and DefaultRetryPolicy never retries that error.
            if (Android.isNetworkAvailable(mConnectivityManager)) {
                entry.perform(mCookieStore, mCacheStore);
            } else {
                entry.error(HttpStack.Error.NETWORK, new NoActiveNetworksException());
            }
        } finally {
            // finish runs even when perform or error throws. The exception then reaches the
            // Worker's RuntimeException handler.
            entry.finish(mSlowRequestThreshold);
        }
    }

    private class Worker implements Runnable {
        private final AtomicBoolean mAlive = new AtomicBoolean();

        @Override
        public void run() {
            // The Android background priority is set on the worker's thread on top of the Java
            // priority the factory gave it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            mAlive.set(true);
            while (mAlive.get()) {
                try {
                    AsyncEntry entry = mQueue.take();
                    if (!entry.isCanceled()) {
                        performRequest(entry);
                    }
                } catch (InterruptedException e) {
                    Logger.error("%s", e);
                } catch (RuntimeException e) {
                    // An entry that throws is logged too, so the worker goes on with the next one.
                    Logger.error("%s", e);
                }
            }
        }
    }
}
