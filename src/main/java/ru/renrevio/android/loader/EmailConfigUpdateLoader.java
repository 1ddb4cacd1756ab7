/*
 * Posts mail-server settings for one server: sid and server_id first, then each Bundle entry.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.os.Bundle;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.Loader} для обновления параметров e-mail сервера.
 *
 */
public class EmailConfigUpdateLoader extends StringApiLoader {

    private final long mServerId;
    private final Bundle mArgs;

    public EmailConfigUpdateLoader(Context context, long id, Bundle args) {
        super(context);
        mServerId = id;
        mArgs = args;
    }

    @Override
    protected AsyncRequest makeRequest() {
        UrlEncodedBody body = newSignedBody();
        body.addEntry("server_id", String.valueOf(mServerId));
        // Entries are not filtered; getString gives null for values that are not Strings, and a
        // "server_id" key in args is added a second time.
        for (String key : mArgs.keySet()) {
            body.addEntry(key, mArgs.getString(key));
        }
        return newApiRequest(R.string.api_method_server_email_update).setBody(body);
    }

}
