/*
 * Watches the details row for one server, at the details URI with the server id appended, and
 * refreshes it with a signed details request for that id. Writing the reply is left to
 * ApiUtils.handleVdsDetails.
 */
package ru.renrevio.android.loader;

import android.content.ContentUris;
import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.utils.ApiUtils;

/**
 * Загрузчик подробной информации о сервере: конфигурация, диски и адреса.
 */
public class VdsDetailsLoader extends ApiLoader {

    /**
     * The same id is used for the watched URI, the request and the write.
     */
    private final long mVdsId;

    public VdsDetailsLoader(Context context, long vdsId) {
        super(context, ContentUris.withAppendedId(VdsDetails.URI, vdsId), null, null, null, null);
        mVdsId = vdsId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_get_details)
                .setBody(newSignedBody().addEntry("server_id", String.valueOf(mVdsId)));
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        ApiUtils.handleVdsDetails(getContext().getContentResolver(), type, data, mVdsId);
    }
}
