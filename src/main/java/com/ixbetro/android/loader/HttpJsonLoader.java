/*
 * Loads a JSON object over HTTP by reading the whole response body into a string and parsing it in
 * HttpLoader's success hook. A read failure or an unparsable body is returned as an ErrorJson of
 * type IO or DATA, so it reaches the consumer through normal result delivery rather than through
 * onAsyncError.
 */
package com.ixbetro.android.loader;

import android.content.Context;

import com.ixbetro.android.cursor.ErrorCursor;
import com.ixbetro.android.io.IOUtils;
import com.ixbetro.android.json.ErrorJson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpJsonLoader extends HttpLoader<JSONObject> {

    public HttpJsonLoader(Context context) {
        super(context);
    }

    @Override
    protected JSONObject onAsyncSuccess(int status, Map<String, List<String>> headers, InputStream content) {

        JSONObject result;

        try {
            result = new JSONObject(IOUtils.toString(content));
        } catch (IOException e) {
            result = new ErrorJson(ErrorCursor.Type.IO, e.getMessage());
        } catch (JSONException e) {
            result = new ErrorJson(ErrorCursor.Type.DATA, e.getMessage());
        }

        return result;
    }
}
