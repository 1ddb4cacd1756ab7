/*
 * Reads the success body stream into a string for subclasses, which override the String overload
 * of onSuccess instead of the stream one.
 */
package com.ixbetro.android.http.callback;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class StringAsyncCallback extends SimpleAsyncCallback {

    @Override
    public final void onSuccess(int responseCode, Map<String, List<String>> headers, InputStream content) {
        try {
            // If reading fails, onError receives Error.IO and the String overload is not called.
            onSuccess(responseCode, headers, IOUtils.toString(content));
        } catch (IOException e) {
            onError(HttpStack.Error.IO, e);
        }
    }

    public void onSuccess(int responseCode, Map<String, List<String>> headers, String content) {

    }

}
