package com.ixbetro.android.http.cookie;

import android.net.Uri;

/**
 * Used by {@link CookieStore} to test if a {@link Cookie}
 * should be accepted from a uri.
 */
public interface CookiePolicy {
    /**
     * Policy that allows all cookies to be accepted.
     */
    CookiePolicy ACCEPT_ALL = new CookiePolicy() {
        @Override
        public boolean shouldAccept(Uri uri, Cookie cookie) {
            // Accepts cookies for any domain, including domains unrelated to the request host.
            return true;
        }
    };

    /**
     * Policy that prevents any cookies from being accepted.
     */
    CookiePolicy ACCEPT_NONE = new CookiePolicy() {
        @Override
        public boolean shouldAccept(Uri uri, Cookie cookie) {
            return false;
        }
    };

    /**
     * Policy that allows cookies if its domain matching the request's one.
     */
    CookiePolicy ACCEPT_ORIGINAL_SERVER = new CookiePolicy() {
        @Override
        public boolean shouldAccept(Uri uri, Cookie cookie) {
            // Tests the cookie's own domain against the host of the request that tried to set it.
            // This is the policy MemoryCookieStore uses by default.
            return Cookie.domainMatches(cookie.getDomain(), uri.getHost());
        }
    };

    /**
     * Will be called to see whether or not this {@link Cookie} should be accepted.
     *
     * @param uri    The server is trying to set cookie.
     * @param cookie The cookie retrieved from the server.
     * @return {@code true} if accepting the given cookie.
     */
    boolean shouldAccept(Uri uri, Cookie cookie);
}
