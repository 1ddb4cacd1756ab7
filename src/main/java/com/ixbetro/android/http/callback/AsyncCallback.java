/*
 * Receives the events of an asynchronous request: start, success with status, headers and body
 * stream, error with its type, and finish.
 */
package com.ixbetro.android.http.callback;

import com.ixbetro.android.http.HttpStack;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface AsyncCallback {

    void onStart();

    void onSuccess(int responseCode, Map<String, List<String>> headers, InputStream content);

    void onError(HttpStack.Error type, Exception e);

    void onFinish();

}
