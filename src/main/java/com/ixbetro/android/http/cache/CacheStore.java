/*
 * Defines how responses keyed by an AsyncEntry are stored, checked for expiry and read back, with
 * headers held as multi-valued maps. add consumes the response stream and returns the stream the
 * caller should read from afterwards. NO_CACHE is a shared instance that keeps nothing.
 */
package com.ixbetro.android.http.cache;

import com.ixbetro.android.http.queue.AsyncEntry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface CacheStore {

    CacheStore NO_CACHE = new NoCacheImpl();

    InputStream add(AsyncEntry entry, Map<String, List<String>> headers, InputStream stream);

    void updateExpires(AsyncEntry entry, Map<String, List<String>> headers);

    boolean isInCache(AsyncEntry entry);

    boolean isExpired(Map<String, List<String>> headers);

    Map<String, List<String>> getHeaders(AsyncEntry entry);

    InputStream getInputStream(AsyncEntry entry);

    /**
     * Keeps nothing: add passes the stream through unread, no entry is ever in cache, all headers
     * count as expired, and reads return empty results.
     */
    class NoCacheImpl implements CacheStore {

        @Override
        public InputStream add(AsyncEntry entry, Map<String, List<String>> headers, InputStream stream) {
            return stream;
        }

        @Override
        public void updateExpires(AsyncEntry entry, Map<String, List<String>> headers) {
            // do nothing
        }

        @Override
        public boolean isInCache(AsyncEntry entry) {
            return false;
        }

        @Override
        public boolean isExpired(Map<String, List<String>> headers) {
            return true;
        }

        @Override
        public Map<String, List<String>> getHeaders(AsyncEntry entry) {
            return Collections.emptyMap();
        }

        @Override
        public InputStream getInputStream(AsyncEntry entry) {
            return new ByteArrayInputStream(new byte[0]);
        }

    }

}
