/*
 * Declares the start, stop and add calls a request queue offers. DUMMY ignores start and stop, and
 * its add drops the entry and logs that the stack was not initialized.
 */
package com.ixbetro.android.http.queue;

import com.ixbetro.android.log.Logger;

public interface AsyncQueue {
    void start();

    void stop();

    void add(AsyncEntry entry);

    AsyncQueue DUMMY = new AsyncQueue() {
        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void add(AsyncEntry request) {
            Logger.error("HttpStack not initialized. Call HttpStack.init() in Application.onCreate()");
        }
    };
}
