package com.ixbetro.android.http.body;

import com.ixbetro.android.http.Http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ixbetro.android.util.KeyValue;

/**
 * An application/x-www-form-urlencoded body, its entries in the order they were added.
 */
public class UrlEncodedBody implements HttpBody {

    public static final String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<Map.Entry<String, String>> mEntries = new ArrayList<Map.Entry<String, String>>();

    public UrlEncodedBody addEntry(String key, String value) {
        mEntries.add(new KeyValue<String, String>(key, value));
        return this;
    }

    @Override
    public void writeTo(HttpURLConnection cn) throws IOException {
        final byte[] body = toString().getBytes(UTF_8);

        cn.setDoOutput(true);
        cn.setFixedLengthStreamingMode(body.length);
        cn.setRequestProperty("Content-Type", APPLICATION_FORM_URLENCODED);
        cn.getOutputStream().write(body);
    }

    /**
     * @return the encoded query, a null value sent as empty.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mEntries) {
            if (builder.length() > 0) builder.append(Http.PARAMETER_SEPARATOR);
            builder.append(Http.encode(entry.getKey(), UTF_8.name()))
                   .append(Http.KEY_VALUE_SEPARATOR)
                   .append(entry.getValue() == null ? "" : Http.encode(entry.getValue(), UTF_8.name()));
        }
        return builder.toString();
    }
}
