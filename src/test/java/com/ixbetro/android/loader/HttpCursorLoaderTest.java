/*
 * Tests HttpCursorLoader and HttpLoader against a local HTTP server started fresh for each test,
 * with one handler per path: echo, flaky and slow. Every loading test goes through load(). It
 * starts an EchoLoader and idles Robolectric's main looper until the loader delivers a cursor.
 * EchoLoader stores the HTTP reply in onAsyncSuccess on the request's thread and returns it as a
 * one-row cursor from onAsyncLoad, so each test reads the outcome from column 0. The tests cover
 * success, a refused connection, retries, the per-request timeout, callbacks that throw, and
 * reloading after reset.
 */
package com.ixbetro.android.loader;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.Loader;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.callback.SimpleAsyncCallback;
import com.ixbetro.android.http.context.HttpContext;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.io.IOUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpCursorLoaderTest {

    /**
     * Started before each test and stopped after it, so handler state such as the flaky counter
     * never carries over between tests.
     */
    private HttpServer mServer;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back through getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies with the request's Content-Type and body, so a test can see exactly what the
        // client sent.
        mServer.createContext("/echo", exchange -> {
            byte[] body = ("got " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + IOUtils.toString(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Shared by every request to /flaky in this test, so the handler knows how many
        // connections came before.
        final AtomicInteger flakyCalls = new AtomicInteger();
        mServer.createContext("/flaky", exchange -> {
            // The first two connections drop without a reply.
            if (flakyCalls.incrementAndGet() > 2) {
                // Replies with the query string, so a test can check what reached the server on
                // the attempt that finally succeeded.
                byte[] body = ("query " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // Waits 3 s before answering. Any request that gives up sooner must be ending because of
        // its own timeout.
        mServer.createContext("/slow", exchange -> {
            try {
                Thread.sleep(3000);
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(200, -1);
            } catch (InterruptedException | IOException e) {
                // the client has gone
            }
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        mServer.stop(0);
    }

    @Test
    public void deliversCursorAfterSuccessfulRequest() {
        // The reply is the status followed by the echo. EchoLoader's body a=1 2 comes back
        // form-encoded as a=1+2.
        Cursor cursor = load("http://127.0.0.1:" + mServer.getAddress().getPort() + "/echo");
        assertEquals("200 got application/x-www-form-urlencoded a=1+2", cursor.getString(0));
    }

    @Test
    public void deliversCursorAfterFailedRequest() throws IOException {
        // Binding and then closing a socket gives a port nothing listens on, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Cursor cursor = load("http://127.0.0.1:" + port + "/echo");
        // The reply stays null because onAsyncSuccess never ran, yet a cursor is still delivered.
        assertNull(cursor.getString(0));
    }

    @Test
    public void retriedGetKeepsItsQuery() {
        Cursor cursor = load(new EchoLoader(url("/flaky")) {
            @Override
            protected AsyncRequest makeRequest() {
                // A GET with a form body. The first two connections to /flaky drop, and the third
                // reply must show the query as exactly id=7, not repeated or lost across the
                // retries.
                return HttpStack.get(mUrl).setBody(new UrlEncodedBody().addEntry("id", "7")).setShouldCache(false);
            }
        });
        assertEquals("200 query id=7", cursor.getString(0));
    }

    @Test
    public void requestGivesUpAtItsOwnTimeout() {
        long start = System.currentTimeMillis();
        Cursor cursor = load(new EchoLoader(url("/slow")) {
            @Override
            protected AsyncRequest makeRequest() {
                // The 300 ms timeout is far below the handler's 3 s sleep. The 2500 ms bound below
                // holds only if attempts end at the client's timeout rather than at the server's
                // reply.
                return HttpStack.get(mUrl).setTimeout(300).setRetryCount(1).setShouldCache(false);
            }
        });
        assertNull(cursor.getString(0));
        assertTrue(System.currentTimeMillis() - start < 2500);
    }

    @Test
    public void queueGoesOnAfterCallbacksThatThrow() throws Exception {
        // One more request than the pool has threads. If a throwing callback used up a worker for
        // good, at least the last request and the load that follows would never finish.
        int throwing = HttpContext.DEFAULT.getThreadPoolSize() + 1;
        final CountDownLatch finished = new CountDownLatch(throwing);
        for (int i = 0; i < throwing; i++) {
            HttpStack.post(url("/echo")).setShouldCache(false).setCallback(new SimpleAsyncCallback() {
                @Override
                public void onSuccess(int status, Map<String, List<String>> headers, InputStream content) {
                    throw new IllegalStateException("bad reply");
                }

                @Override
                public void onFinish() {
                    finished.countDown();
                }
            }).send();
        }
        // Every onFinish still runs even though each onSuccess threw.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // The queue still serves a new request after all the failures.
        assertEquals("200 got application/x-www-form-urlencoded a=1+2", load(url("/echo")).getString(0));
    }

    @Test
    public void resetLoaderAsksAgainInsteadOfRedeliveringItsResult() {
        // An array, so the anonymous loader below can change the count.
        final int[] requests = new int[1];
        HttpLoader<String> loader = new HttpLoader<String>(RuntimeEnvironment.getApplication()) {
            @Override
            protected AsyncRequest makeRequest() {
                requests[0]++;
                return null;
            }

            @Override
            protected String onAsyncSuccess(int status, Map<String, List<String>> headers, InputStream content) {
                return null;
            }
        };
        loader.registerListener(0, (l, data) -> { });
        loader.startLoading();
        // A result is delivered before the reset. Starting again after reset must call makeRequest
        // a second time, so the count is 2.
        loader.deliverResult("old");
        loader.reset();
        loader.startLoading();
        assertEquals(2, requests[0]);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    private Cursor load(String url) {
        return load(new EchoLoader(url));
    }

    /**
     * Loops until a cursor arrives or 10 s pass. Idling runs deliveries posted to the main looper,
     * and the short sleep gives the request threads time to work.
     */
    private Cursor load(EchoLoader loader) {
        final Cursor[] delivered = new Cursor[1];
        loader.registerListener(0, (l, data) -> delivered[0] = data);
        loader.startLoading();
        long deadline = System.currentTimeMillis() + 10000;
        while (delivered[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertNotNull("no cursor delivered", delivered[0]);
        // Moved to the first row, so callers can read column 0 straight away.
        delivered[0].moveToFirst();
        return delivered[0];
    }

    /**
     * A loader that posts a=1 2 to its URL and turns the reply into a one-column cursor. Anonymous
     * subclasses in the tests replace makeRequest to change the method, timeout or retries.
     */
    private static class EchoLoader extends HttpCursorLoader {
        protected final String mUrl;
        /**
         * Volatile because onAsyncSuccess writes it on the HTTP thread and onAsyncLoad reads it on
         * the loader's thread.
         */
        private volatile String mReply;

        EchoLoader(String url) {
            super(RuntimeEnvironment.getApplication());
            mUrl = url;
        }

        @Override
        protected AsyncRequest makeRequest() {
            return HttpStack.post(mUrl).setBody(new UrlEncodedBody().addEntry("a", "1 2")).setShouldCache(false);
        }

        @Override
        protected boolean deliverCursorBeforeRequest() {
            // load() takes the first cursor delivered, so that cursor needs to be the one built
            // after the request has ended.
            return false;
        }

        @Override
        protected void onAsyncSuccess(int status, Map<String, List<String>> headers, InputStream content) {
            try {
                mReply = status + " " + IOUtils.toString(content);
            } catch (IOException e) {
                // A failure while reading the body becomes the reply text, so an assertion shows
                // the exception instead of null.
                mReply = e.toString();
            }
        }

        @Override
        protected Cursor onAsyncLoad() {
            // One column, "reply", and one row. The value is null when no successful reply came.
            MatrixCursor cursor = new MatrixCursor(new String[]{"reply"});
            cursor.addRow(new Object[]{mReply});
            return cursor;
        }
    }
}
