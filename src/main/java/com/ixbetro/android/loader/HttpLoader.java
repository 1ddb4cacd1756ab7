/*
 * Runs an asynchronous HTTP request as a support Loader and keeps the last result for redelivery.
 * forceLoad cancels any previous request and sends the one built by makeRequest. Its callback
 * turns the response into a result with onAsyncSuccess and posts deliverResult to the main looper.
 * mResult caches the result and mLastRequest holds the request last sent. By default an error
 * posts reset(), which drops the cache and cancels the request.
 */
package com.ixbetro.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.ixbetro.android.cursor.ErrorCursor;
import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.callback.AsyncCallback;
import com.ixbetro.android.http.request.AsyncRequest;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class HttpLoader<D> extends Loader<D> {

    private D                    mResult;
    private AsyncRequest         mLastRequest;
    private final AsyncCallback  mCallback = new AsyncCallbackImpl();
    private final Handler        mHandler  = new Handler(Looper.getMainLooper());

    public HttpLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // After reset the result is discarded; while the loader is stopped it is only cached, and
        // the next onStartLoading delivers it.
        if (!this.isReset()) {
            mResult = data;
            if (this.isStarted()) {
                super.deliverResult(data);
            }
        } else {
            mResult = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A null cache counts as nothing loaded, so a null result makes every start reload.
        if (mResult == null) {
            this.forceLoad();
        } else {
            this.deliverResult(mResult);
        }
    }

    @Override
    protected void onForceLoad() {
        if (mLastRequest != null) {
            /* cancel old request if any */
            mLastRequest.cancel();
        }
        mLastRequest = makeRequest();
        // makeRequest may return null, and then no request is sent.
        if (mLastRequest != null) {
            mLastRequest.setCallback(mCallback).send();
        }
    }

    @Override
    protected void onReset() {
        mResult = null;
        if (mLastRequest != null) {
            mLastRequest.cancel();
        }
    }

    protected abstract AsyncRequest makeRequest();

    protected abstract D onAsyncSuccess(int status, Map<String, List<String>> headers, InputStream content);

    protected void onAsyncStart() {

    }

    protected void onAsyncError(ErrorCursor cursor) {
        this.post(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    protected void onAsyncFinish() {

    }

    protected void post(Runnable cmd) {
        mHandler.post(cmd);
    }

    //
    // Inner classes
    //

    private class AsyncCallbackImpl implements AsyncCallback {
        @Override
        public void onStart() {
            HttpLoader.this.onAsyncStart();
        }

        @Override
        public void onSuccess(int status, Map<String, List<String>> headers, InputStream inputStream) {
            // Parsing runs on whichever thread invokes the callback; only delivery is posted to
            // the main looper.
            final D result = onAsyncSuccess(status, headers, inputStream);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(result);
                }
            });
        }

        @Override
        public void onError(HttpStack.Error type, Exception e) {
            // The HttpStack.Error name must match an ErrorCursor.Type constant, because valueOf
            // throws IllegalArgumentException otherwise.
            onAsyncError(new ErrorCursor(ErrorCursor.Type.valueOf(type.name()), e.getMessage()));
        }

        @Override
        public void onFinish() {
            HttpLoader.this.onAsyncFinish();
        }
    }
}
