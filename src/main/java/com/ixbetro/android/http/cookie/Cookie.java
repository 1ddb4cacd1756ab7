package com.ixbetro.android.http.cookie;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A cookie from a Set-Cookie header.
 */
public class Cookie {

    private final String mName;
    private final String mValue;
    private final String mDomain;
    private final String mPath;
    /**
     * Expiry time in millis, or -1 for a session cookie.
     */
    private final long mExpires;

    private Cookie(HttpCookie cookie, long now) {
        mName = cookie.getName();
        mValue = cookie.getValue();
        mDomain = cookie.getDomain();
        mPath = cookie.getPath();
        mExpires = cookie.getMaxAge() < 0 ? -1 : now + cookie.getMaxAge() * 1000L;
    }

    /**
     * Parses Set-Cookie header values; a header that is not a cookie is skipped.
     *
     * @return a mutable list.
     */
    public static List<Cookie> parse(List<String> headers) {
        final long now = System.currentTimeMillis();
        final List<Cookie> cookies = new ArrayList<Cookie>();
        for (String header : headers) {
            try {
                for (HttpCookie cookie : HttpCookie.parse(header)) {
                    cookies.add(new Cookie(cookie, now));
                }
            } catch (IllegalArgumentException | NullPointerException e) {
                // not a cookie
            }
        }
        return cookies;
    }

    /**
     * @param domain cookie domain; null means a host-only cookie, which matches.
     * @param host   request host.
     */
    public static boolean domainMatches(String domain, String host) {
        if (domain == null) {
            return true;
        }
        if (host == null) {
            return false;
        }
        String d = domain.toLowerCase(Locale.US);
        String h = host.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isExpired(long now) {
        return mExpires >= 0 && now >= mExpires;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cookie)) {
            return false;
        }
        Cookie that = (Cookie) o;
        return mName.equals(that.mName) && equal(mDomain, that.mDomain) && equal(mPath, that.mPath);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public int hashCode() {
        int result = mName.hashCode();
        result = 31 * result + (mDomain != null ? mDomain.toLowerCase(Locale.US).hashCode() : 0);
        result = 31 * result + (mPath != null ? mPath.toLowerCase(Locale.US).hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return mName + "=" + mValue;
    }
}
