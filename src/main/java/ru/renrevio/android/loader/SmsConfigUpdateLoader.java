/*
 * Updates SMS notification settings for one server. The server id plus every key in the given
 * Bundle is sent as a form field, and the server reply is returned as a string result.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.os.Bundle;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class SmsConfigUpdateLoader extends StringApiLoader {
    private final long mServerId;
    private final Bundle mArgs;

    public SmsConfigUpdateLoader(Context context, long serverId, Bundle args) {
        super(context);
        mServerId = serverId;
        mArgs = args;
    }

    @Override
    protected AsyncRequest makeRequest() {
        final UrlEncodedBody body = newSignedBody();
        // server_id is added before the Bundle entries. If the Bundle also holds a server_id key,
        // that value is added as a second entry.
        body.addEntry("server_id", String.valueOf(mServerId));
        for (String key : mArgs.keySet()) {
            // Bundle.getString returns null for a value that is not a String, so such keys are
            // sent with a null value.
            body.addEntry(key, mArgs.getString(key));
        }
        return newApiRequest(R.string.api_method_server_sms_update).setBody(body);
    }
}
