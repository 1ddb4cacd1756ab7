/*
 * Polls the server for the unread support message count and stores it as a row under
 * UnreadMessagesCount.URI, which this loader also queries. It always delivers the stored count
 * before the request runs.
 */
package ru.renrevio.android.loader;

import android.content.ContentValues;
import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.UnreadMessagesCount;

public class UnreadMessagesLoader extends ApiLoader {

    public UnreadMessagesLoader(Context context) {
        super(context, UnreadMessagesCount.URI, null, null, null, null);
    }

    @Override
    protected boolean deliverCursorBeforeRequest() {
        // Always true, so the last stored count is shown right away while the network call is in
        // flight.
        return true;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_support_check_messages)
                .setBody(newSignedBody())
                .setShouldCache(false);
    }

    @Override
    protected void onApiCallSuccess(String type, String data) throws JSONException {
        final ContentValues values = new ContentValues();
        // The raw response string is stored as _count without being parsed into a number.
        values.put("_count", data);
        getContext().getContentResolver().insert(UnreadMessagesCount.URI, values);
    }
}
