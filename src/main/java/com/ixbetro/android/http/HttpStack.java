/*
 * Holds one process-wide request queue and the factory methods that make requests bound to it. The
 * queue is a placeholder until init installs the real one. start and stop count open sessions, so
 * the queue runs while at least one session is open.
 */
package com.ixbetro.android.http;

import android.net.ConnectivityManager;

import com.ixbetro.android.http.context.HttpContext;
import com.ixbetro.android.http.queue.AsyncEntry;
import com.ixbetro.android.http.queue.AsyncHttpQueue;
import com.ixbetro.android.http.queue.AsyncQueue;
import com.ixbetro.android.http.request.AsyncRequest;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class HttpStack {

    private HttpStack() {
    }

    private static final AtomicReference<AsyncQueue> HTTP_QUEUE = new AtomicReference<AsyncQueue>(AsyncQueue.DUMMY);

    public static void init(final HttpContext context, final ConnectivityManager cman) {
        // Only the first init replaces the placeholder; later calls change nothing.
        if (HTTP_QUEUE.get() == AsyncQueue.DUMMY) {
            HTTP_QUEUE.set(new AsyncHttpQueue(context, cman));
        }
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private static final AtomicInteger SESSIONS = new AtomicInteger();

    public static void start() {
        // Only the call that raises the count from 0 starts the queue; nested starts just add to
        // the count.
        if (SESSIONS.getAndIncrement() == 0) {
            HTTP_QUEUE.get().start();
        }
    }

    public static void stop() {
        // The queue stops only when the last session calls stop(). A session closed before by
        // stopImmediately() does not count again.
        if (SESSIONS.get() > 0 && SESSIONS.decrementAndGet() == 0) {
            HTTP_QUEUE.get().stop();
        }
    }

    public static void stopImmediately() {
        // Clears all sessions at once, so later stop calls see 0 and do nothing until start runs
        // again.
        SESSIONS.set(0);
        HTTP_QUEUE.get().stop();
    }

    public static enum Error {
        NETWORK, CONNECTION, IO, UNKNOWN
    }

    public static AsyncRequest get(final String url) {
        return newRequest(AsyncRequest.Method.GET, url);
    }

    public static AsyncRequest post(final String url) {
        return newRequest(AsyncRequest.Method.POST, url);
    }

    public static AsyncRequest put(final String url) {
        return newRequest(AsyncRequest.Method.PUT, url);
    }

    public static AsyncRequest delete(final String url) {
        return newRequest(AsyncRequest.Method.DELETE, url);
    }

    private static AsyncRequest newRequest(final AsyncRequest.Method method, final String url) {
        // The queue is read when the request is made, so requests made before init hold the
        // placeholder; sequence numbers start at 1 and rise by one per request.
        return new AsyncEntry(method, url, HTTP_QUEUE.get()).setSequence(SEQUENCE.incrementAndGet());
    }
}
