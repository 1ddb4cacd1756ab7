/*
 * Decides retries from the error kind and exception. NO_RETRY refuses every retry, and DEFAULT is
 * one shared DefaultRetryPolicy instance.
 */
package com.ixbetro.android.http.request;

import com.ixbetro.android.http.HttpStack;

public interface RetryPolicy {
    RetryPolicy NO_RETRY = new RetryPolicy() {
        @Override
        public boolean shouldRetry(HttpStack.Error error, Exception exception) {
            return false;
        }
    };

    RetryPolicy DEFAULT = new DefaultRetryPolicy();

    boolean shouldRetry(HttpStack.Error error, Exception exception);
}
