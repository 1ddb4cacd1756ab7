/*
 * Helpers for reading an HttpURLConnection's response headers and body, and for building
 * URL-encoded query strings. getHeaders makes a map copy, and the other header readers look up the
 * status line, Set-Cookie and Expires entries in it. Header holds the names used as keys.
 */
package com.ixbetro.android.http;

import android.text.TextUtils;

import com.ixbetro.android.http.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to read HTTP headers
 */
public final class Http {

    private Http() {

    }

    public static Map<String, List<String>> getHeaders(final HttpURLConnection cn) {
        final Map<String, List<String>> headers = cn.getHeaderFields();
        // The copy is a HashMap, which accepts the null key that holds the status line, so
        // getStatusLine still finds it; a null header map becomes an empty map.
        return headers != null ? new HashMap<String, List<String>>(headers) : new HashMap<String, List<String>>(0);
    }

    public static InputStream getInputStream(final HttpURLConnection cn) {
        InputStream stream;
        try {
            stream = cn.getInputStream();
        } catch (final IOException e) {
            stream = cn.getErrorStream();
            if (stream == null) {
                stream = new ByteArrayInputStream(new byte[0]);
            }
        }
        return stream;
    }

    public static String getStatusLine(final Map<String, List<String>> headers) {
        // The status line sits under the null key; its parts are joined with spaces, and UNKNOWN
        // is returned when it is absent.
        final List<String> statusLine = headers.get(null);
        return statusLine != null ? TextUtils.join(" ", statusLine) : "UNKNOWN";
    }

    public static List<Cookie> getCookies(final Map<String, List<String>> headers) {
        final List<String> cookies = headers.get(Header.SET_COOKIE);
        return cookies != null ? Cookie.parse(cookies) : Collections.<Cookie>emptyList();
    }

    public static long getExpires(final Map<String, List<String>> headers) {
        final List<String> expires = headers.get(Header.EXPIRES);
        // Only the first Expires value is parsed; 0 means the header is missing or has no values.
        return expires != null && expires.size() > 0 ? HttpDate.parse(expires.get(0)).getTime() : 0;
    }

    public static final String PARAMETER_SEPARATOR = "&";

    public static final String KEY_VALUE_SEPARATOR = "=";

    public static String encode(final String str) {
        return encode(str, Charset.defaultCharset().name());
    }

    public static String encode(final String str, final String charsetName) {
        try {
            return URLEncoder.encode(str, charsetName);
        } catch (final UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String toQueryString(final Map<String, String> params) {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> param : params.entrySet()) {
            // A separator goes before every pair but the first, so {a="1 2", b="x"} gives
            // a=1+2&b=x, in map iteration order; an empty map gives "".
            if (builder.length() > 0) builder.append(PARAMETER_SEPARATOR);
            builder.append(encode(param.getKey()))
                   .append(KEY_VALUE_SEPARATOR)
                   .append(encode(param.getValue()));
        }
        return builder.toString();
    }

    public static interface Header {

        String ACCEPT_ENCODING = "Accept-Encoding";
        String ACCEPT_CHARSET = "Accept-Charset";
        String COOKIE = "Cookie";
        String EXPIRES = "Expires";
        String SET_COOKIE = "Set-Cookie";
        String ETAG = "ETag";
        String DATE = "Date";
        String LAST_MODIFIED = "Last-Modified";
        String CONTENT_TYPE = "Content-Type";
        String CONTENT_LENGTH = "Content-Length";
        String CONTENT_ENCODING = "Content-Encoding";
        String USER_AGENT = "User-Agent";
        String IF_MODIFIED_SINCE = "If-Modified-Since";
        String IF_NONE_MATCH = "If-None-Match";
        String CACHE_CONTROL = "Cache-Control";
    }
}
