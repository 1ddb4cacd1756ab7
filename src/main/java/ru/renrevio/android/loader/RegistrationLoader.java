/*
 * Registers a new user account. makeRequest copies a fixed set of form fields from a Bundle into a
 * signed body. onApiCallSuccess stores the parsed account data as the last-login record. It reuses
 * LoginLoader's success path shape but overrides both the request and the storage step.
 */
package ru.renrevio.android.loader;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;
import com.ixbetro.android.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

public class RegistrationLoader extends LoginLoader {
    /**
     * Lists the Bundle keys that are forwarded to the server. Its order sets the order of entries
     * in the body.
     */
    private static final List<String> PARAMS = new ArrayList<>(12);

    static {
        PARAMS.add("type");
        PARAMS.add("company");
        PARAMS.add("inn");
        PARAMS.add("fio");
        PARAMS.add("email");
        PARAMS.add("login");
        PARAMS.add("config_id");
        PARAMS.add("channel_id");
        PARAMS.add("hdd_id");
        PARAMS.add("os_id");
        PARAMS.add("name");
    }

    private Bundle mArguments;

    public RegistrationLoader(Context context, Bundle arguments) {
        // The empty login and password are never sent, because makeRequest is overridden here.
        super(context, "", "");
        mArguments = arguments;
    }

    @Override
    protected AsyncRequest makeRequest() {
        final UrlEncodedBody body = newSignedBody();
        for (String key : PARAMS) {
            // A key that is missing, or whose value is null or empty, is skipped, so the server
            // never receives blank fields. Bundle.getString also returns null for a non-string
            // value, so such keys are dropped.
            if (mArguments.containsKey(key)) {
                final String value = mArguments.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    body.addEntry(key, value);
                }
            }
        }
        return newApiRequest(R.string.api_method_user_register).setBody(body);
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        Logger.debug("%s", data);
        final ContentValues values = LastLogin.parseJson(data);
        // When the response has no count_vds, the stored value defaults to 1.
        if (!data.has("count_vds")) {
            values.put("count_vds", 1);
        }

        // The values are inserted into URI_1 with no forced _id, unlike LoginLoader, which inserts
        // into URI with _id 1.
        getContext().getContentResolver().insert(LastLogin.URI_1, values);
    }
}
