/*
 * Tests how StringApiLoader turns an API reply into a result cursor and a stored last error,
 * against a local HTTP server that answers every request with a set body and status 500. Each call
 * sets the reply, clears the LastError table, starts a probe loader posting to that server and
 * runs the main looper until a result arrives. The checks then read the reply type and data from
 * the result and the stored error message from the LastError provider.
 */
package ru.renrevio.android.loader;

import android.database.Cursor;

import com.ixbetro.android.http.HttpStack;
import com.ixbetro.android.http.request.AsyncRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import ru.renrevio.android.sqlite.Response;
import ru.renrevio.android.sqlite.scheme.LastError;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiLoaderTest {

    private HttpServer mServer;
    /**
     * Written on the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile String mReply;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back in call() through getAddress().
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = mReply.getBytes(StandardCharsets.UTF_8);
            // The status is always 500, so any success must come from the reply body alone.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void replyCodeDecidesBetweenDataAndStoredError() throws Exception {
        // Success whatever the HTTP status; a scalar reaches the string hook.
        Cursor ok = call("{\"code\":0,\"type\":\"ok\",\"data\":17}");
        assertEquals("ok", Response.getType(ok));
        assertEquals("17", Response.getData(ok));
        assertNull(lastError());

        // A known code shows its own text, any other code the server's message.
        call("{\"code\":3,\"type\":\"error\",\"data\":\"wrong\"}");
        assertEquals("Неверный логин или пароль", lastError());
        call("{\"code\":42,\"type\":\"error\",\"data\":\"Сервер на обслуживании\"}");
        assertEquals("Сервер на обслуживании", lastError());

        // A body that is no reply is a data error, and nothing is delivered as success.
        Cursor broken = call("<html>502</html>");
        assertFalse("ok".equals(Response.getType(broken)));
        assertNotNull(lastError());
    }

    private Cursor call(String reply) throws Exception {
        mReply = reply;
        // Clearing the stored error first makes lastError() report only this call's error, or null
        // when it stored none.
        RuntimeEnvironment.getApplication().getContentResolver().delete(LastError.URI, null, null);
        final Cursor[] delivered = new Cursor[1];
        Probe probe = new Probe("http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/probe");
        // The listener keeps the delivered cursor in a one-element array so the loop below can see
        // it.
        probe.registerListener(0, (loader, data) -> delivered[0] = data);
        probe.startLoading();
        // The loop gives delivery up to ten seconds, running the main looper each pass so a result
        // posted to the main thread is handed to the listener.
        long deadline = System.currentTimeMillis() + 10000;
        while (delivered[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("nothing delivered", delivered[0]);
        delivered[0].moveToFirst();
        return delivered[0];
    }

    /**
     * Returns the stored error message, or null when the LastError table has no row.
     */
    private static String lastError() {
        try (Cursor error = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LastError.URI, null, null, null, null)) {
            return error.moveToFirst() ? LastError.getMessage(error) : null;
        }
    }

    /**
     * A minimal loader that posts its signed body to the given address, so the reply handling of
     * StringApiLoader can be tested on its own.
     */
    private static class Probe extends StringApiLoader {
        private final String mUrl;

        Probe(String url) {
            super(RuntimeEnvironment.getApplication());
            mUrl = url;
        }

        @Override
        protected AsyncRequest makeRequest() {
            return HttpStack.post(mUrl).setBody(newSignedBody());
        }
    }
}
