package com.ixbetro.android.http;

import android.net.Uri;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.cookie.Cookie;
import com.ixbetro.android.http.cookie.MemoryCookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {

    @Test
    public void urlEncodedBodyKeepsOrderEncodesAndSendsNullAsEmpty() {
        String body = new UrlEncodedBody()
                .addEntry("sid", "a b&c")
                .addEntry("name", "Сервер")
                .addEntry("empty", null)
                .toString();
        assertEquals("sid=a+b%26c&name=%D0%A1%D0%B5%D1%80%D0%B2%D0%B5%D1%80&empty=", body);
    }

    @Test
    public void httpDateReadsThreeFormsAndExpiresBadValues() {
        long expected = 784111777000L; // Sun, 06 Nov 1994 08:49:37 GMT
        assertEquals(expected, HttpDate.parse("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
        assertEquals(expected, HttpDate.parse("Sunday, 06-Nov-94 08:49:37 GMT").getTime());
        assertEquals(expected, HttpDate.parse("Sun Nov  6 08:49:37 1994").getTime());
        assertEquals(0, HttpDate.parse("-1").getTime());
        assertEquals(0, HttpDate.parse(null).getTime());
    }

    @Test
    public void cookiesAreParsedMatchedAndExpired() {
        List<Cookie> cookies = Cookie.parse(Arrays.asList(
                "session=abc; Path=/",
                "=novalue",
                "gone=1; Max-Age=0",
                "other=2; Domain=example.com"));
        assertEquals(3, cookies.size());
        assertEquals("session=abc", cookies.get(0).toString());
        assertFalse(cookies.get(0).isExpired(System.currentTimeMillis() + 1000000));
        assertTrue(cookies.get(1).isExpired(System.currentTimeMillis()));

        assertTrue(Cookie.domainMatches(null, "localhost"));
        assertTrue(Cookie.domainMatches(".example.com", "api.example.com"));
        assertTrue(Cookie.domainMatches("example.com", "EXAMPLE.com"));
        assertFalse(Cookie.domainMatches("example.com", "badexample.com"));

        // the store keeps cookies of the request's host and drops expired and foreign ones
        MemoryCookieStore store = new MemoryCookieStore();
        Uri uri = Uri.parse("http://localhost:8765/api/login");
        store.add(uri, new ArrayList<Cookie>(cookies));
        assertEquals(Collections.singleton(cookies.get(0)), store.get(uri));
        assertTrue(store.get(Uri.parse("http://example.com/")).isEmpty());
    }
}
