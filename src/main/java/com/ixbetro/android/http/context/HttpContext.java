package com.ixbetro.android.http.context;

import com.ixbetro.android.http.cache.CacheStore;
import com.ixbetro.android.http.cookie.CookieStore;
import com.ixbetro.android.http.request.RetryPolicy;

/**
 * Manage various internal logic that is used by the request queue.
 */
public interface HttpContext {
    /**
     * The default implementation of {@link HttpContext}.
     */
    HttpContext DEFAULT = new DefaultHttpContext();

    /**
     * @return The number of the worker threads performing network request.
     */
    int getThreadPoolSize();

    /**
     * @return The max number of the queued requests.
     */
    int getRequestQueueSize();

    /**
     * @return Duration to consider a request is slow (in millis).
     */
    int getSlowRequestThreshold();

    /**
     * @return {@link CookieStore} instance.
     */
    CookieStore getCookieStore();

    /**
     * @return {@link CacheStore} instance.
     */
    CacheStore getCacheStore();

    /**
     * @return {@link RetryPolicy} instance.
     */
    RetryPolicy getRetryPolicy();
}
