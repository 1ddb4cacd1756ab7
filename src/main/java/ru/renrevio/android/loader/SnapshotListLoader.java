/*
 * Fetches the backup snapshot list for one server and exposes it as a Cursor. The JSONArray
 * overload of onApiCallSuccess parses the response into mCursor, which onAsyncLoad returns in
 * place of the base query.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.database.Cursor;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONArray;
import org.json.JSONException;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.Snapshot;
import ru.renrevio.android.sqlite.scheme.VdsHdd;

public class SnapshotListLoader extends ApiLoader {
    private Cursor mCursor;
    private final long mServerId;

    public SnapshotListLoader(Context context, long serverId) {
        // The base is given the VdsHdd rows for this server, but onAsyncLoad below returns
        // snapshot data instead.
        super(context, VdsHdd.URI, null, "server_id=?", new String[]{String.valueOf(serverId)}, null);
        mServerId = serverId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_backup_get_list).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
        );
    }

    @Override
    protected Cursor onAsyncLoad() {
        // An empty Snapshot cursor is delivered until a response has been parsed.
        return mCursor == null ? Snapshot.emptyCursor() : mCursor;
    }

    @Override
    protected void onApiCallSuccess(String type, JSONArray data) throws JSONException {
        mCursor = Snapshot.parseJson(data);
    }
}
