/*
 * Decides whether a failed request may be retried.
 */
package com.ixbetro.android.http.request;

import com.ixbetro.android.http.HttpStack;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

public class DefaultRetryPolicy implements RetryPolicy {
    private static final List<Class<? extends Exception>> NO_RETRY_ERRORS = new ArrayList<>();

    static {
        NO_RETRY_ERRORS.add(InterruptedIOException.class);
        NO_RETRY_ERRORS.add(UnknownHostException.class);
        NO_RETRY_ERRORS.add(ConnectException.class);
        NO_RETRY_ERRORS.add(SSLException.class);
    }

    @Override
    public boolean shouldRetry(HttpStack.Error error, Exception exception) {
        // The result is true unless the error is NETWORK or the exception's exact class is in the
        // list. contains compares classes by equality, so a subclass such as
        // SocketTimeoutException is not matched and is retried. For example, a non-NETWORK error
        // with UnknownHostException gives false.
        return (error != HttpStack.Error.NETWORK) && !NO_RETRY_ERRORS.contains(exception.getClass());
    }
}
