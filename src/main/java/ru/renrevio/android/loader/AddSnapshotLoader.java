/*
 * Asks the API to add a backup of one disk of a server, sending server_id and hdd_id with the
 * session id. The base loader is given the VdsHdd URI filtered by server_id equal to the same id;
 * success data is not handled here.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsHdd;

public class AddSnapshotLoader extends ApiLoader {

    private final long mServerId;
    private final long mHddId;

    public AddSnapshotLoader(Context context, long id, long hddId) {
        super(context, VdsHdd.URI, null, "server_id=?", new String[]{String.valueOf(id)}, null);
        mServerId = id;
        mHddId = hddId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_backup_add)
                .setBody(newSignedBody()
                        .addEntry("server_id", String.valueOf(mServerId))
                        .addEntry("hdd_id", String.valueOf(mHddId)));
    }

}
