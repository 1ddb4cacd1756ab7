package com.ixbetro.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.CursorLoader;

import com.ixbetro.android.cursor.ErrorCursor;
import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.callback.AsyncCallback;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.log.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Sends the request from makeRequest once it is started, and after the request ends, failed or
 * not, delivers the cursor of onAsyncLoad on the main thread. A content change only re-queries.
 */
public abstract class HttpCursorLoader extends CursorLoader {

    private AsyncRequest         mLastRequest;
    private boolean              mRequestPending;
    private final AsyncCallback  mCallback = new AsyncCallbackImpl();
    private final Handler        mHandler  = new Handler(Looper.getMainLooper());

    public HttpCursorLoader(Context context) {
        super(context);
    }

    public HttpCursorLoader(Context context, Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected void onStartLoading() {
        if (mLastRequest == null) {
            mLastRequest = makeRequest();
            if (mLastRequest != null) {
                mRequestPending = true;
                mLastRequest.setCallback(mCallback).send();
            }
        }
        // While the request runs, the stored cursor is shown only if the loader wants it.
        if (!mRequestPending || deliverCursorBeforeRequest()) {
            super.onStartLoading();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (mLastRequest != null) {
            mLastRequest.cancel();
            mLastRequest = null;
        }
        mRequestPending = false;
    }

    @Override
    public Cursor loadInBackground() {
        return onAsyncLoad();
    }

    protected abstract AsyncRequest makeRequest();

    /**
     * @return true to deliver the stored cursor before the request ends.
     */
    protected boolean deliverCursorBeforeRequest() {
        return true;
    }

    protected Cursor onAsyncLoad() {
        return super.loadInBackground();
    }

    protected void onAsyncSuccess(int status, Map<String, List<String>> headers, InputStream content) {

    }

    protected void onAsyncError(ErrorCursor cursor) {
        Logger.error("%s", cursor);
    }

    /**
     * Re-queries and delivers on the main thread.
     */
    protected void onAsyncFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRequestPending = false;
                onContentChanged();
            }
        });
    }

    //
    // Inner classes
    //

    private class AsyncCallbackImpl implements AsyncCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int status, Map<String, List<String>> headers, InputStream inputStream) {
            onAsyncSuccess(status, headers, inputStream);
        }

        @Override
        public void onError(HttpStack.Error type, Exception e) {
            onAsyncError(new ErrorCursor(ErrorCursor.Type.valueOf(type.name()), e.getMessage()));
        }

        @Override
        public void onFinish() {
            HttpCursorLoader.this.onAsyncFinish();
        }
    }
}
