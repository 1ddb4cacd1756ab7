/*
 * Keeps each cached response as two files in one directory, both named from the entry's URL hash:
 * the body under the hash and selected headers under the hash with a leading dot. add writes the
 * headers, copies the response into the body file and returns a new stream over that file. Headers
 * use a small binary format written by updateExpires and read back by getHeaders. Expiry is judged
 * from the headers passed in, not from file times.
 */
package com.ixbetro.android.http.cache;

import com.ixbetro.android.http.Http;
import com.ixbetro.android.http.queue.AsyncEntry;
import com.ixbetro.android.io.IOUtils;
import com.ixbetro.android.log.Logger;
import com.ixbetro.android.util.KeyValue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiskCacheStore implements CacheStore {

    /**
     * Only these headers are saved, matched by exact key, so getHeaders returns at most these
     * three.
     */
    private static final String[] META_HEADERS = {
        "Last-Modified",
        "ETag",
        "Expires"
    };

    /**
     * The directory is not created here; if it is missing, opening a file throws and the failure
     * is logged.
     */
    private final File mCacheDir;

    public DiskCacheStore(File dir) {
        this.mCacheDir = dir;
    }

    @Override
    public InputStream add(AsyncEntry entry, Map<String, List<String>> headers, InputStream stream) {
        try {
            // Headers are written before the body; isInCache checks only the content file, so an
            // entry whose copy failed reads as not cached.
            updateExpires(entry, headers);
            final OutputStream content = new FileOutputStream(getContentFile(entry));
            try {
                IOUtils.copy(stream, content);
            } finally {
                IOUtils.closeSilently(content);
            }
        } catch (IOException e) {
            Logger.error("%s", e);
            // A body cut short is no cache entry.
            getContentFile(entry).delete();
        }
        // Returns a fresh stream from the cache file, not the consumed input. If the file could
        // not be opened or the copy failed, it returns an empty stream.
        return getInputStream(entry);
    }

    @Override
    public void updateExpires(AsyncEntry entry, Map<String, List<String>> headers) {
        try {
            DataOutputStream meta = new DataOutputStream(new FileOutputStream(getMetaFile(entry)));
            try {
                final Set<Map.Entry<String, List<String>>> metaHeaders = getMetaHeaders(headers);
                // Format: header count, then per header its name, its value count and each value,
                // read back by getHeaders in this order. writeUTF throws for strings over 65535
                // encoded bytes, and that error is logged.
                meta.writeInt(metaHeaders.size());
                for (Map.Entry<String, List<String>> header : metaHeaders) {
                    meta.writeUTF(header.getKey());
                    meta.writeInt(header.getValue().size());
                    for (String value : header.getValue()) {
                        meta.writeUTF(value);
                    }
                }
            } finally {
                IOUtils.closeSilently(meta);
            }
        } catch (IOException e) {
            Logger.error("%s", e);
        }
    }

    @Override
    public boolean isInCache(AsyncEntry entry) {
        return getContentFile(entry).exists();
    }

    @Override
    public boolean isExpired(Map<String, List<String>> headers) {
        // Expired when the time Http.getExpires derives is earlier than the current epoch
        // milliseconds; an equal time counts as fresh.
        return Http.getExpires(headers) < System.currentTimeMillis();
    }

    @Override
    public Map<String, List<String>> getHeaders(AsyncEntry entry) {
        try {
            // A missing meta file, or one too short for its counts, raises an IOException that is
            // logged and yields an empty map.
            final DataInputStream meta = new DataInputStream(new FileInputStream(getMetaFile(entry)));
            try {
                final int size = meta.readInt();
                final Map<String, List<String>> headers = new HashMap<>(size);
                for (int i = 0; i < size; i++) {
                    final String key = meta.readUTF();
                    final int valueSize = meta.readInt();
                    final List<String> values = new ArrayList<>(valueSize);
                    for (int k = 0; k < valueSize; k++) {
                        values.add(meta.readUTF());
                    }
                    headers.put(key, values);
                }
                return headers;
            } finally {
                IOUtils.closeSilently(meta);
            }
        } catch (IOException e) {
            Logger.error("%s", e);
        }
        return Collections.emptyMap();
    }

    @Override
    public InputStream getInputStream(AsyncEntry entry) {
        try {
            // Each call opens a new stream, which the caller must close.
            return new FileInputStream(getContentFile(entry));
        } catch (FileNotFoundException e) {
            Logger.error("%s", e);
        }
        return new ByteArrayInputStream(new byte[0]);
    }

    private File getMetaFile(AsyncEntry entry) {
        // The leading dot keeps the meta name apart from the content name for the same hash, e.g.
        // hash ab12 gives files ab12 and .ab12.
        return new File(mCacheDir, "." + entry.getUrlHash());
    }

    private File getContentFile(AsyncEntry entry) {
        return new File(mCacheDir, entry.getUrlHash());
    }

    private Set<Map.Entry<String, List<String>>> getMetaHeaders(Map<String, List<String>> headers) {
        final Set<Map.Entry<String, List<String>>> metaHeaders = new HashSet<>(META_HEADERS.length);
        for (String key : META_HEADERS) {
            if (headers.containsKey(key)) {
                // Wraps the key and its values in a KeyValue so the pair can sit in the set as a
                // Map.Entry.
                metaHeaders.add(new KeyValue<>(key, headers.get(key)));
            }
        }
        return metaHeaders;
    }

}
