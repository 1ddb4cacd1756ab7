/*
 * Watches all rows under Vds.URI and refreshes them with a signed server list request;
 * ApiUtils.handleVdsList writes the returned array.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.utils.ApiUtils;

/**
 * Загрузчик списка серверов текущего пользователя.
 */
public class VdsListLoader extends ApiLoader {

    /**
     * No selection is given, so every stored server row is delivered.
     */
    public VdsListLoader(Context context) {
        super(context, Vds.URI, null, null, null, null);
    }

    @Override
    protected boolean deliverCursorBeforeRequest() {
        // The stored list is shown while it refreshes.
        return true;
    }

    @Override
    protected AsyncRequest makeRequest() {
        // The signed body gets no extra entries.
        return newApiRequest(R.string.api_method_server_get_list).setBody(newSignedBody());
    }

    @Override
    protected void onApiCallSuccess(String type, JSONArray data) throws JSONException {
        ApiUtils.handleVdsList(getContext().getContentResolver(), type, data);
    }
}
