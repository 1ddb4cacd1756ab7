/*
 * Keeps cookies in memory, keyed by host name, with one copy-on-write set per host. add() filters
 * incoming cookies through the policy, merges them into the host's set and then drops any expired
 * cookie. get() returns that host's set, or an empty set for an unknown host, and the clear
 * methods empty one host or every host.
 */
package com.ixbetro.android.http.cookie;

import android.net.Uri;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Memory based cookie store.
 */
public class MemoryCookieStore implements CookieStore {
    private final CookiePolicy mPolicy;
    /**
     * Keyed by Uri.getHost(), so cookies are shared by every scheme, port and path of the same
     * host.
     */
    private final Map<String, Set<Cookie>> mCookieJars = new ConcurrentHashMap<String, Set<Cookie>>();

    /**
     * Constructor with no args. It is recommended to use it.
     *
     * @see #MemoryCookieStore(CookiePolicy)
     */
    public MemoryCookieStore() {
        this(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * @param policy The cookie policy used by this store.
     */
    public MemoryCookieStore(CookiePolicy policy) {
        mPolicy = policy;
    }

    @Override
    public Set<Cookie> get(Uri uri) {
        // The containsKey check stops a lookup for an unknown host from creating an empty jar; for
        // a known host the live jar itself is returned, not a copy.
        if (mCookieJars.containsKey(uri.getHost())) {
            return getCookieJar(uri.getHost());
        } else {
            return Collections.emptySet();
        }
    }

    @Override
    public void add(Uri uri, List<Cookie> jar) {
        // Rejected cookies are removed from the caller's list in place, so after the call that
        // list holds only accepted cookies.
        for (Iterator<Cookie> itor = jar.iterator(); itor.hasNext(); ) {
            Cookie cookie = itor.next();
            if (!mPolicy.shouldAccept(uri, cookie)) {
                itor.remove();
            }
        }
        addCookiesInternal(getCookieJar(uri.getHost()), jar);
    }

    @Override
    public void clear(Uri uri) {
        Set<Cookie> jar = getCookieJar(uri.getHost());
        jar.clear();
    }

    @Override
    public void clear() {
        mCookieJars.clear();
    }

    private Set<Cookie> getCookieJar(String host) {
        Set<Cookie> jar = mCookieJars.get(host);

        if (jar == null) {
            jar = new CopyOnWriteArraySet<Cookie>();
            mCookieJars.put(host, jar);
        }

        return jar;
    }

    private void addCookiesInternal(Set<Cookie> jar, List<Cookie> cookies) {
        jar.addAll(cookies);

        // A copy-on-write set iterates over a snapshot, so removing during the loop is allowed;
        // cookies stored earlier are checked for expiry along with the new ones.
        for (Iterator<Cookie> itor = jar.iterator(); itor.hasNext(); ) {
            Cookie cookie = itor.next();

            if (cookie.isExpired(System.currentTimeMillis())) {
                jar.remove(cookie);
            }
        }
    }
}
