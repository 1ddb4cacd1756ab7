package com.ixbetro.android.http.context;

import com.ixbetro.android.Android;
import com.ixbetro.android.http.cache.CacheStore;
import com.ixbetro.android.http.cookie.CookieStore;
import com.ixbetro.android.http.request.RetryPolicy;

/**
 * Default {@link HttpContext} implementation.
 */
public class DefaultHttpContext implements HttpContext {
    /**
     * The number of the worker threads performing network request.
     */
    private static final int THREAD_POOL_SIZE;

    /**
     * The max number of the queued requests.
     */
    private static final int REQUEST_QUEUE_SIZE;

    /**
     * Duration to consider a request is slow (in millis).
     */
    private static final int SLOW_REQUEST_THRESHOLD = 3000;

    static {
        int cpuCores = Android.getCpuNumCores();
        // Two worker threads per core when more than one core is reported, otherwise a floor of
        // four. For example, 4 cores give 8 threads and a queue of 32, and 1 core gives 4 threads
        // and 16.
        THREAD_POOL_SIZE = cpuCores > 1 ? cpuCores * 2 : 4;
        REQUEST_QUEUE_SIZE = THREAD_POOL_SIZE * 4;
    }

    @Override
    public int getThreadPoolSize() {
        return THREAD_POOL_SIZE;
    }

    @Override
    public int getRequestQueueSize() {
        return REQUEST_QUEUE_SIZE;
    }

    @Override
    public int getSlowRequestThreshold() {
        return SLOW_REQUEST_THRESHOLD;
    }

    @Override
    public CookieStore getCookieStore() {
        // This is one shared in-memory store, so cookies live only as long as the process.
        return CookieStore.MEMORY; // see MemoryCookieStore implementation
    }

    @Override
    public CacheStore getCacheStore() {
        return CacheStore.NO_CACHE; // do not use cache
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return RetryPolicy.DEFAULT;
    }
}
