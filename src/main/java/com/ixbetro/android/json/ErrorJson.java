/*
 * Stores an error as a JSON object with the keys type, code and message, so an error can travel
 * wherever a JSONObject result is expected and later become an ErrorCursor through toErrorCursor.
 * instantiate copies those keys from another object and turns a failed copy into a DATA error.
 */
package com.ixbetro.android.json;

import com.ixbetro.android.cursor.ErrorCursor;
import com.ixbetro.android.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJson extends JSONObject {

    public ErrorJson(ErrorCursor.Type type, String message) {
        // -1 is the code stored when the caller has none.
        this(type, -1, message);
    }

    public ErrorJson(ErrorCursor.Type type, int code, String message) {
        try {
            this
                    .put("type", type.name())
                    .put("code", code)
                    .put("message", message);
        } catch (JSONException e) {
            // A failed put is only logged, and the object keeps whatever keys were added before
            // it.
            Logger.error("%s", e);
        }
    }

    /* package */ ErrorJson(final JSONObject json) throws JSONException {
        // Copies only the three error keys; any other keys of the source are left out.
        super(json, new String[]{"type", "code", "message"});
    }

    public static boolean canInstantiateFrom(final JSONObject json) {
        return json.has("type") && json.has("code") && json.has("message");
    }

    public static ErrorJson instantiate(JSONObject json) {
        ErrorJson result;

        try {
            result = new ErrorJson(json);
        } catch (JSONException e) {
            result = new ErrorJson(ErrorCursor.Type.DATA, e.getMessage());
        }

        return result;
    }

    public ErrorCursor toErrorCursor() {
        ErrorCursor cursor;

        try {
            cursor = new ErrorCursor(
                    ErrorCursor.Type.valueOf(this.getString("type")),
                    this.getInt("code"),
                    this.getString("message")
            );
        } catch (JSONException | IllegalArgumentException e) {
            // A missing key, a code that is not an int or an unknown type name becomes a DATA
            // error instead of propagating.
            cursor = new ErrorCursor(ErrorCursor.Type.DATA, e.getMessage());
        }

        return cursor;
    }
}
