/*
 * Describes a request whose setters each return the request, so calls can be chained before send.
 * cancel takes no part in the chain and returns nothing. Priority is declared from lowest to
 * highest.
 */
package com.ixbetro.android.http.request;

import com.ixbetro.android.http.body.HttpBody;
import com.ixbetro.android.http.callback.AsyncCallback;

public interface AsyncRequest {
    enum Method {
        GET, POST, PUT, DELETE;
    }

    enum Priority {
        LOW, NORMAL, HIGH
    }

    AsyncRequest setUserAgent(String ua);

    AsyncRequest setRetryCount(int retryCount);

    AsyncRequest setRetryPolicy(RetryPolicy policy);

    AsyncRequest setShouldCache(boolean shouldCache);

    AsyncRequest setTimeout(int millis);

    AsyncRequest setCallback(AsyncCallback callback);

    AsyncRequest setPriority(Priority priority);

    AsyncRequest setBody(HttpBody body);

    AsyncRequest send();

    AsyncRequest addHeader(String name, String value);

    void cancel();
}
