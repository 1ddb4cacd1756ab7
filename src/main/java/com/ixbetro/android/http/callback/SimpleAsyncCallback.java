/*
 * Implements every AsyncCallback method as a no-op, so subclasses override only the events they
 * need, and a plain instance ignores all events.
 */
package com.ixbetro.android.http.callback;

import com.ixbetro.android.http.HttpStack;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SimpleAsyncCallback implements AsyncCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int responseCode, Map<String, List<String>> headers, InputStream content) {
    }

    @Override
    public void onError(HttpStack.Error type, Exception e) {
    }

    @Override
    public void onFinish() {
    }

}
