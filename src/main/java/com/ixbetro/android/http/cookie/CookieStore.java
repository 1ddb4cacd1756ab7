package com.ixbetro.android.http.cookie;

import android.net.Uri;

import java.util.List;
import java.util.Set;

/**
 * A store to add, retrieve, and remove cookies.
 * Default implementation is memory based.
 * User may implement this interface to persist cookies.
 */
public interface CookieStore {
    /**
     * A {@link CookieStore} instance backed by memory map.
     */
    CookieStore MEMORY = new MemoryCookieStore();

    /**
     * Adds cookies to the store.
     *
     * @param uri The uri this cookie associated with.
     * @param jar The cookies kept in the store of relevant uri.
     */
    void add(Uri uri, List<Cookie> jar);

    /**
     * Retrieves cookies associated with the given URL,
     * or returns an empty collection if none are found.
     *
     * @param uri The uri to lookup cookies for.
     * @return An cookie assigned for this uri.
     */
    Set<Cookie> get(Uri uri);

    /**
     * Clears all cookies associated with the given URI.
     *
     * @param uri The uri this cookie associated with.
     */
    void clear(Uri uri);

    /**
     * Clears cookies store.
     */
    void clear();
}
