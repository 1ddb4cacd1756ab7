/*
 * Sends a login and password to the login API method and stores the parsed response as the single
 * last-login record.
 */
package ru.renrevio.android.loader;

import android.content.ContentValues;
import android.content.Context;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

public class LoginLoader extends ApiLoader {
    private final String mLogin;
    private final String mPassword;

    public LoginLoader(Context context, String login, String password) {
        // The query reads LastLogin.URI_1, but the insert in onApiCallSuccess goes to
        // LastLogin.URI.
        super(context, LastLogin.URI_1, null, null, null, null);
        mLogin = login;
        mPassword = password;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_login).setBody(new UrlEncodedBody()
                .addEntry("login", mLogin)
                .addEntry("password", mPassword)
        );
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        final ContentValues values = LastLogin.parseJson(data);
        // Forcing _id to 1 makes every successful login write to the same row id instead of adding
        // new rows.
        values.put("_id", 1);

        getContext().getContentResolver().insert(LastLogin.URI, values);
    }
}
