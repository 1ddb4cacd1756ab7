/*
 * Unit tests that pin down rules of the HTTP layer, each built from in-memory inputs with no
 * network. They cover how form and multipart bodies are encoded, that a body cut short never
 * reaches the disk cache, and that an error survives a round trip through its cursor. They also
 * cover the HTTP date forms the parser accepts and how cookies are parsed, matched to hosts and
 * expired. Robolectric is the runner because the cookie store works on android.net.Uri.
 */
package com.ixbetro.android.http;

import android.net.Uri;

import com.ixbetro.android.cursor.ErrorCursor;
import com.ixbetro.android.http.body.MultipartBody;
import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.cache.DiskCacheStore;
import com.ixbetro.android.http.cookie.Cookie;
import com.ixbetro.android.http.cookie.MemoryCookieStore;
import com.ixbetro.android.http.queue.AsyncEntry;
import com.ixbetro.android.http.queue.AsyncQueue;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.json.ErrorJson;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        // Entries keep the order they were added in. Spaces become "+", "&" becomes "%26", and a
        // null value is sent as a key with nothing after "=".
        String body = new UrlEncodedBody()
                .addEntry("sid", "a b&c")
                .addEntry("name", "Сервер")
                .addEntry("empty", null)
                .toString();
        // The non-ASCII value is checked byte by byte as percent escapes.
        assertEquals("sid=a+b%26c&name=%D0%A1%D0%B5%D1%80%D0%B2%D0%B5%D1%80&empty=", body);
    }

    @Test
    public void multipartStringFieldIsSentInTheBodyCharset() throws Exception {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The connection is never opened. Its output stream is a buffer in memory, and connect and
        // disconnect do nothing, so writeTo only writes into sent.
        HttpURLConnection cn = new HttpURLConnection(new URL("http://localhost/")) {
            @Override
            public OutputStream getOutputStream() {
                return sent;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
        new MultipartBody(StandardCharsets.UTF_8).addEntry(new MultipartBody.StringEntry("name", "Сервер")).writeTo(cn);
        // A blank line ends the part's headers and CRLF ends the value. Decoding the captured
        // bytes as UTF-8 and finding the text intact shows the body's charset was used for the
        // field.
        assertTrue(sent.toString("UTF-8").contains("\r\n\r\nСервер\r\n"));
    }

    @Test
    public void bodyCutShortIsNotKeptInTheCache() throws Exception {
        // A new temporary directory each run, so no entry left over from an earlier run can make
        // isInCache true.
        DiskCacheStore cache = new DiskCacheStore(Files.createTempDirectory("cache").toFile());
        AsyncEntry entry = new AsyncEntry(AsyncRequest.Method.GET, "http://localhost/list", AsyncQueue.DUMMY);
        // Yields ten bytes and then throws on the eleventh read, as a connection reset partway
        // through a body would.
        InputStream cut = new InputStream() {
            private int mRead;

            @Override
            public int read() throws IOException {
                if (mRead++ < 10) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        cache.add(entry, Collections.<String, List<String>>emptyMap(), cut);
        // The failed copy must leave no entry, or a later request would be served a truncated body
        // as a cache hit.
        assertFalse(cache.isInCache(entry));
    }

    @Test
    public void errorsReadBackThroughTheirCursor() throws Exception {
        // An IO error turned into a one-row cursor. moveToFirst must succeed before instantiate
        // can read the row back.
        ErrorCursor io = new ErrorJson(ErrorCursor.Type.IO, 5, "lost").toErrorCursor();
        assertTrue(io.moveToFirst());
        ErrorCursor read = ErrorCursor.instantiate(io);
        assertEquals(ErrorCursor.Type.IO, read.getType());
        assertEquals(5, read.getCode());
        assertEquals("lost", read.getMessage());
        // A type the client does not know is a DATA error.
        JSONObject unknown = new JSONObject("{\"type\":\"QUOTA\",\"code\":7,\"message\":\"full\"}");
        // The unknown type "QUOTA" goes through JSON and still yields a cursor, with its type
        // mapped to DATA.
        assertEquals(ErrorCursor.Type.DATA, ErrorJson.instantiate(unknown).toErrorCursor().getType());
    }

    @Test
    public void httpDateReadsThreeFormsAndExpiresBadValues() {
        long expected = 784111777000L; // Sun, 06 Nov 1994 08:49:37 GMT
        // This and the next two lines give the same instant in the three forms HTTP dates may
        // take: the preferred form, the obsolete form with a full weekday name and two-digit year,
        // and the C asctime form with a space-padded day.
        assertEquals(expected, HttpDate.parse("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
        assertEquals(expected, HttpDate.parse("Sunday, 06-Nov-94 08:49:37 GMT").getTime());
        assertEquals(expected, HttpDate.parse("Sun Nov  6 08:49:37 1994").getTime());
        // Text that does not parse, and null, both give time 0. A cache or cookie reading such a
        // date treats it as long expired.
        assertEquals(0, HttpDate.parse("-1").getTime());
        assertEquals(0, HttpDate.parse(null).getTime());
    }

    @Test
    public void cookiesAreParsedMatchedAndExpired() {
        // The entry with an empty name is dropped, so three cookies remain in input order:
        // session, gone, other.
        List<Cookie> cookies = Cookie.parse(Arrays.asList(
                "session=abc; Path=/",
                "=novalue",
                "gone=1; Max-Age=0",
                "other=2; Domain=example.com"));
        assertEquals(3, cookies.size());
        // toString gives only name=value. Attributes such as Path are left out.
        assertEquals("session=abc", cookies.get(0).toString());
        assertFalse(cookies.get(0).isExpired(System.currentTimeMillis() + 1000000));
        // Max-Age=0 makes the cookie expired as soon as it is parsed.
        assertTrue(cookies.get(1).isExpired(System.currentTimeMillis()));

        // A null domain matches any host.
        assertTrue(Cookie.domainMatches(null, "localhost"));
        // A leading dot is ignored, and a subdomain matches its parent domain.
        assertTrue(Cookie.domainMatches(".example.com", "api.example.com"));
        // Comparison ignores case.
        assertTrue(Cookie.domainMatches("example.com", "EXAMPLE.com"));
        // A matching suffix must start at a label boundary, so "badexample.com" does not match
        // "example.com".
        assertFalse(Cookie.domainMatches("example.com", "badexample.com"));

        // the store keeps cookies of the request's host and drops expired and foreign ones
        MemoryCookieStore store = new MemoryCookieStore();
        Uri uri = Uri.parse("http://localhost:8765/api/login");
        store.add(uri, new ArrayList<Cookie>(cookies));
        // Only session is kept. gone has expired, and other's domain does not match localhost.
        // Port and path do not stop the match.
        assertEquals(Collections.singleton(cookies.get(0)), store.get(uri));
        // Nothing is stored for example.com, because other was dropped when it was added under the
        // localhost URI.
        assertTrue(store.get(Uri.parse("http://example.com/")).isEmpty());
    }
}
