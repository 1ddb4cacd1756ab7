/*
 * Represents one asynchronous HTTP request: callers configure it through chained setters, and
 * send() hands it to its AsyncQueue. perform() either answers from the CacheStore or opens an
 * HttpURLConnection, attaches stored cookies and headers, writes the body and routes the response
 * by status code. start(), success(), error() and finish() forward to the callback unless the
 * entry is canceled. Connection failures go through dispatchError, which re-adds the entry to the
 * same queue until the retry count is used up or the retry policy refuses. compareTo orders
 * entries by priority, then by sequence.
 */
package com.ixbetro.android.http.queue;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.ixbetro.android.digest.Hash;
import com.ixbetro.android.digest.Hex;
import com.ixbetro.android.http.Http;
import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.body.HttpBody;
import com.ixbetro.android.http.cache.CacheStore;
import com.ixbetro.android.http.callback.AsyncCallback;
import com.ixbetro.android.http.cookie.Cookie;
import com.ixbetro.android.http.cookie.CookieStore;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.http.request.RetryPolicy;
import com.ixbetro.android.io.IOUtils;
import com.ixbetro.android.log.Logger;
import com.ixbetro.android.util.KeyValue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncEntry implements AsyncRequest, Comparable<AsyncEntry> {
    /**
     * Each entry pairs a cached response header with the conditional request header that carries
     * its value on revalidation; for example, a cached ETag is sent back as If-None-Match.
     */
    private static final Set<Map.Entry<String, String>> CACHE_HEADERS = new HashSet<Map.Entry<String, String>>(2);
    private static final int DEFAULT_SOCKET_TIMEOUT = 30000; // 30s
    private static final int DEFAULT_RETRY_COUNT = 3;

    private final Map<String, List<String>> mHeaders = new ConcurrentHashMap<String, List<String>>();
    private final AsyncRequest.Method mMethod;
    private final String mUrl;
    private final AsyncQueue mQueue;
    /**
     * Atomic so that a cancel() from one thread is seen by a worker thread calling isCanceled().
     */
    private final AtomicBoolean mCanceled = new AtomicBoolean();

    private String mUrlHash;
    private RetryPolicy mRetryPolicy;
    private int mSequence;
    private boolean mShouldCache;
    private AsyncCallback mCallback;
    private AsyncRequest.Priority mPriority;
    private int mRetryCount;
    private HttpBody mBody;
    private int mTimeoutMs;
    /**
     * Counts failed attempts so far; dispatchError compares it against mRetryCount.
     */
    private int mRetry;
    private long mStartTime;
    private long mSuccessTime;

    static {
        CACHE_HEADERS.add(new KeyValue<String, String>("Last-Modified", "If-Modified-Since"));
        CACHE_HEADERS.add(new KeyValue<String, String>("ETag", "If-None-Match"));
    }

    public AsyncEntry(AsyncRequest.Method method, String url, AsyncQueue queue) {
        mMethod = method;
        mUrl = url;
        mQueue = queue;
        mShouldCache = true;
        mPriority = AsyncRequest.Priority.NORMAL;
        mRetryCount = DEFAULT_RETRY_COUNT;
        mTimeoutMs = DEFAULT_SOCKET_TIMEOUT;
    }

    public AsyncEntry setSequence(int sequence) {
        mSequence = sequence;
        return this;
    }

    /**
     * Computed once and then cached. It hashes the full request URL, so for GET and DELETE the
     * body's query string is part of it, and a body set after the first call does not change it.
     * If SHA-1 is unavailable, the Base64 of the URL is used instead.
     */
    public String getUrlHash() {
        if (mUrlHash == null) {
            try {
                mUrlHash = Hex.toHexString(Hash.sha1(getRequestUrl().getBytes(Charset.defaultCharset())));
            } catch (NoSuchAlgorithmException e) {
                Logger.error("%s", e);
                mUrlHash = Base64.encodeToString(getRequestUrl().getBytes(Charset.defaultCharset()), Base64.DEFAULT);
            }
        }

        return mUrlHash;
    }

    public boolean isCanceled() {
        return mCanceled.get();
    }

    /***
     * Perform job actions before start.
     */
    public void start() {
        // The start time is taken even for canceled entries; finish() subtracts it from
        // mSuccessTime.
        mStartTime = SystemClock.uptimeMillis();

        if (!isCanceled() && mCallback != null) {
            mCallback.onStart();
        }
    }

    /***
     * Execute network request.
     */
    public void perform(CookieStore cookieStore, CacheStore cacheStore) {
        Logger.debug("%s", this);

        // A cached entry is used only when caching is on. If its headers say it has expired, its
        // validators become conditional headers and the network is asked; otherwise the cached
        // body is delivered as 304 with no connection at all.
        if (mShouldCache && cacheStore.isInCache(this)) {
            Map<String, List<String>> headers = cacheStore.getHeaders(this);

            if (cacheStore.isExpired(headers)) {
                // add If-Modified-Since & If-None-Match headers
                for (Map.Entry<String, String> entry : CACHE_HEADERS) {
                    if (headers.containsKey(entry.getKey())) {
                        // Only the first value of each cached validator header is sent.
                        addHeader(entry.getValue(), headers.get(entry.getKey()).get(0));
                    }
                }

                performNetworkRequest(cookieStore, cacheStore);
            } else {
                success(HttpURLConnection.HTTP_NOT_MODIFIED, headers, cacheStore.getInputStream(this));
            }
        } else {
            performNetworkRequest(cookieStore, cacheStore);
        }
    }

    /**
     * Handle successful response.
     *
     * @param statusCode The HTTP status code.
     * @param headers    HTTP headers included in response.
     * @param content    HTTP response body.
     */
    public void success(int statusCode, Map<String, List<String>> headers, InputStream content) {
        // Recorded even when the entry is canceled, so finish() can still measure the duration.
        mSuccessTime = SystemClock.uptimeMillis();

        try {
            if (!isCanceled() && mCallback != null) {
                mCallback.onSuccess(statusCode, headers, content);
            }
        } finally {
            // The stream is closed even if the callback throws, so a callback has to read it fully
            // within onSuccess.
            IOUtils.closeSilently(content);
        }
    }

    /**
     * Handle failed response.
     *
     * @param error Error type and details.
     * @param e     Optional exception.
     */
    public void error(HttpStack.Error error, Exception e) {
        Logger.error("%s, %s", error, e);

        if (!isCanceled() && mCallback != null) {
            mCallback.onError(error, e);
        }
    }


    /**
     * Handle finalized events.
     *
     * @param slowRequestThresholdMs duration above which the request is logged as slow.
     */
    public void finish(int slowRequestThresholdMs) {
        if (!isCanceled() && mCallback != null) {
            mCallback.onFinish();
        }

        // A threshold of zero or less turns the slow log off. If success() never ran, mSuccessTime
        // is zero, the difference is negative and nothing is logged. Example: start 1000, success
        // 5200 and threshold 3000 give 4200 ms and a SLOW line.
        if (slowRequestThresholdMs > 0) {
            long durationMs = mSuccessTime - mStartTime;
            if (durationMs > slowRequestThresholdMs) {
                Logger.error("SLOW %s in %d ms.", this, (mSuccessTime - mStartTime));
            }
        }
    }

    @Override
    public AsyncRequest setBody(HttpBody body) {
        mBody = body;
        return this;
    }

    @Override
    public AsyncRequest setPriority(AsyncRequest.Priority p) {
        mPriority = p;
        return this;
    }

    @Override
    public AsyncRequest setTimeout(int timeoutMs) {
        // Zero or negative values are ignored, keeping the 30 s default; the value serves as both
        // the connect and the read timeout.
        if (timeoutMs > 0) {
            mTimeoutMs = timeoutMs;
        }

        return this;
    }

    @Override
    public AsyncRequest setUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            addHeader("User-Agent", userAgent);
        }

        return this;
    }

    @Override
    public AsyncRequest setRetryPolicy(RetryPolicy policy) {
        // Takes effect only while no policy is held, so the first non-null policy wins and later
        // calls are ignored.
        if (mRetryPolicy == null) {
            mRetryPolicy = policy;
        }

        return this;
    }

    @Override
    public AsyncRequest setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    @Override
    public AsyncRequest addHeader(String name, String value) {
        // Values build up per name in insertion order, and each one is sent as its own request
        // property.
        List<String> vals = mHeaders.get(name);

        if (vals == null) {
            vals = new ArrayList<String>();
            mHeaders.put(name, vals);
        }

        vals.add(value);
        return this;
    }

    @Override
    public AsyncRequest setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    @Override
    public AsyncRequest setCallback(AsyncCallback cb) {
        mCallback = cb;
        return this;
    }

    @Override
    public AsyncRequest send() {
        // The queue given here is also where dispatchError re-adds the entry for retries.
        mQueue.add(this);
        return this;
    }

    @Override
    public void cancel() {
        // Only sets the flag; it suppresses every later callback and stops retries, but does not
        // interrupt a connection already running.
        mCanceled.set(true);
    }

    @Override
    public int compareTo(AsyncEntry another) {
        // Equal priorities are ordered by sequence, lower first; otherwise the higher ordinal
        // sorts first. For example, this ordinal 2 against another ordinal 1 gives 1 - 2 = -1.
        return (this.mPriority == another.mPriority)
                ? this.mSequence - another.mSequence
                : another.mPriority.ordinal() - this.mPriority.ordinal();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AsyncEntry that = (AsyncEntry) o;

        return (mSequence == that.mSequence)
                && (mMethod == that.mMethod)
                && (mPriority == that.mPriority)
                && (TextUtils.equals(mUrl, that.mUrl));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; since priority and sequence have setters, the hash
        // changes if either is set after the entry is put into a hashed collection.
        int result = mMethod.hashCode();
        result = 31 * result + mUrl.hashCode();
        result = 31 * result + (mPriority != null ? mPriority.hashCode() : 0);
        result = 31 * result + mSequence;

        return result;
    }

    @Override
    public String toString() {
        return mMethod + " #" + mSequence + " " + mUrl;
    }

    private void performNetworkRequest(CookieStore cookieStore, CacheStore cacheStore) {
        try {
            // The outer catch handles failures while opening the connection, including a malformed
            // URL, where there is nothing to disconnect.
            HttpURLConnection cn = openConnection();

            try {
                cn.setRequestMethod(mMethod.name());

                cn.setDoInput(true);
                // Turns off the platform's HTTP cache and leaves caching to the CacheStore.
                cn.setUseCaches(false);

                cn.setConnectTimeout(mTimeoutMs);
                cn.setReadTimeout(mTimeoutMs);

                // Headers are set before the body is written, because HttpURLConnection rejects
                // request properties once the connection is open.
                setupCookiesAndHeaders(cn, cookieStore);
                sendBodyIfExists(cn);

                dispatchSuccess(cn, cookieStore, cacheStore);
            } catch (IOException e) {
                dispatchError(HttpStack.Error.CONNECTION, e);
            } finally {
                cn.disconnect();
            }
        } catch (IOException e) {
            dispatchError(HttpStack.Error.CONNECTION, e);
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection) new URL(getRequestUrl()).openConnection();
    }

    private void setupCookiesAndHeaders(HttpURLConnection cn, CookieStore cookieStore) throws ProtocolException {
        // Cookies are looked up by the host of the connection URL, and each is added as a separate
        // Cookie header.
        for (Cookie cookie : cookieStore.get(Uri.parse(cn.getURL().toString()))) {
            cn.addRequestProperty("Cookie", cookie.toString());
        }

        for (String key : mHeaders.keySet()) {
            for (String val : mHeaders.get(key)) {
                cn.addRequestProperty(key, val);
            }
        }
    }

    private void sendBodyIfExists(HttpURLConnection cn) throws IOException {
        // GET and DELETE send their body in the query string only, on every try
        if ((mBody != null) && (mMethod != AsyncRequest.Method.GET) && (mMethod != AsyncRequest.Method.DELETE)) {
            mBody.writeTo(cn);
        }
    }

    private void dispatchSuccess(HttpURLConnection cn, CookieStore cookieStore, CacheStore cacheStore) {
        try {
            int statusCode = cn.getResponseCode();
            Map<String, List<String>> headers = Http.getHeaders(cn);
            // Response cookies are stored for every status code before the response is dispatched.
            cookieStore.add(Uri.parse(cn.getURL().toString()), Http.getCookies(headers));

            if (statusCode == HttpURLConnection.HTTP_OK) {
                dispatchOk(headers, Http.getInputStream(cn), cacheStore);
            } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                dispatchNotModified(headers, Http.getInputStream(cn), cacheStore);
            } else {
                // Statuses other than 200 and 304, such as 404 or 500, still go to success()
                // rather than error(); only an IOException reaches the error path.
                success(statusCode, headers, Http.getInputStream(cn));
            }
        } catch (IOException e) {
            dispatchError(HttpStack.Error.CONNECTION, e);
        }
    }

    private void dispatchOk(Map<String, List<String>> headers, InputStream content, CacheStore cacheStore) {
        if (mShouldCache) {
            // The callback receives whatever stream cacheStore.add returns in place of the network
            // stream.
            success(HttpURLConnection.HTTP_OK, headers, cacheStore.add(this, headers, content));
        } else {
            success(HttpURLConnection.HTTP_OK, headers, content);
        }
    }

    private void dispatchNotModified(Map<String, List<String>> headers, InputStream content, CacheStore cacheStore) {
        // On a 304 with a cached copy, its expiry is refreshed from the new headers and the cached
        // body is delivered; without a cached copy the network stream is passed on as is.
        if (cacheStore.isInCache(this)) {
            cacheStore.updateExpires(this, headers);
            success(HttpURLConnection.HTTP_NOT_MODIFIED, headers, cacheStore.getInputStream(this));
        } else {
            success(HttpURLConnection.HTTP_NOT_MODIFIED, headers, content);
        }
    }

    private void dispatchError(HttpStack.Error error, Exception e) {
        // mRetry is incremented before the comparison, so with the default count of 3 the first
        // two failures re-queue the entry and the third calls error(), three attempts in all.
        // Canceled entries are never re-queued.
        if (((++mRetry) < mRetryCount) && !isCanceled() && mRetryPolicy.shouldRetry(error, e)) {
            mQueue.add(this);
        } else {
            error(error, e);
        }
    }

    private String getRequestUrl() {
        // For GET and DELETE, a body whose toString() is non-empty becomes the query string:
        // "/items" with "a=1" gives "/items?a=1".
        if (((mMethod == AsyncRequest.Method.GET) || (mMethod == AsyncRequest.Method.DELETE)) && mBody != null) {
            String query = mBody.toString();
            if (!TextUtils.isEmpty(query)) {
                return mUrl + "?" + query;
            }
        }

        return mUrl;
    }
}
