/*
 * Sends its own JSON fields as a request body: callers put values as on any JSONObject, then
 * writeTo encodes the text in the given charset and streams it.
 */
package com.ixbetro.android.http.body;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class JsonBody extends JSONObject implements HttpBody {

    public static final String APPLICATION_JSON = "application/json";

    private final Charset mCharset;

    public JsonBody(Charset charset) {
        this.mCharset = charset;
    }

    @Override
    public void writeTo(HttpURLConnection cn) throws IOException {
        final byte[] body = toString().getBytes(mCharset);

        cn.setDoOutput(true);
        // Uses the encoded byte count, not the character count, and must be set before
        // getOutputStream is called.
        cn.setFixedLengthStreamingMode(body.length);
        cn.setRequestProperty("Content-Type", APPLICATION_JSON);
        cn.getOutputStream().write(body);
    }

}
