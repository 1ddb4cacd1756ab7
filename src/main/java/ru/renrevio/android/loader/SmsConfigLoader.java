/*
 * Fetches SMS notification settings and exposes them as a Cursor. onApiCallSuccess parses the
 * response into mCursor, and onAsyncLoad hands that cursor out, or an empty SmsConfig cursor if no
 * successful response has been parsed.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.database.Cursor;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.SmsConfig;

public class SmsConfigLoader extends ApiLoader {
    /**
     * Set only by onApiCallSuccess; it stays null until a response is parsed.
     */
    private Cursor mCursor;
    private final long mServerId;

    public SmsConfigLoader(Context context, long serverId) {
        super(context);
        mServerId = serverId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        final UrlEncodedBody body = newSignedBody();
        // server_id is sent only for a positive id, so 0 or a negative id requests the settings
        // without naming a server.
        if (mServerId > 0) {
            body.addEntry("server_id", String.valueOf(mServerId));
        }
        return newApiRequest(R.string.api_method_server_sms_config).setBody(body);
    }

    @Override
    protected Cursor onAsyncLoad() {
        return mCursor == null ? SmsConfig.emptyCursor() : mCursor;
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        mCursor = SmsConfig.parseJson(data);
    }
}
