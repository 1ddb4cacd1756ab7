/*
 * Request bodies write their own headers and content onto an HttpURLConnection.
 */
package com.ixbetro.android.http.body;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpBody {

	void writeTo(HttpURLConnection cn) throws IOException;

}
