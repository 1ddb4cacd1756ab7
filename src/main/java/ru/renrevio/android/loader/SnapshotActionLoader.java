/*
 * Runs one action on a server backup snapshot: mount, restore or remove. The API method is picked
 * from a table keyed by the action code, and the server and backup ids plus an optional unmount
 * flag go in a signed body. The loader always delivers an empty Snapshot cursor, so callers learn
 * only that the call finished.
 */
package ru.renrevio.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.ixbetro.android.http.body.UrlEncodedBody;
import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.Snapshot;

public class SnapshotActionLoader extends ApiLoader {
    /**
     * Action codes 2 and 4 both map to the mount method. SparseIntArray.get returns 0 for any
     * other code, so an unlisted action gives resource id 0.
     */
    private static SparseIntArray ACTIONS = new SparseIntArray(4);

    static {
        ACTIONS.put(2, R.string.api_method_server_backup_mount);
        ACTIONS.put(4, R.string.api_method_server_backup_mount);
        ACTIONS.put(8, R.string.api_method_server_backup_restore);
        ACTIONS.put(16, R.string.api_method_server_backup_remove);
    }

    private final long mServerId;
    private final long mSnapshotId;
    private final int mAction;
    private final boolean mUnmount;

    public SnapshotActionLoader(Context context, long serverId, long snapshotId, int action, boolean unmount) {
        super(context);
        mServerId = serverId;
        mSnapshotId = snapshotId;
        mAction = action;
        mUnmount = unmount;
    }

    @Override
    protected AsyncRequest makeRequest() {
        final UrlEncodedBody body = newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry("backup_id", String.valueOf(mSnapshotId));
        // The umount field is sent only when unmount is true, with the value "true". When it is
        // false the field is left out entirely.
        if (mUnmount) {
            body.addEntry("umount", String.valueOf(mUnmount));
        }
        return newApiRequest(ACTIONS.get(mAction)).setBody(body);
    }

    @Override
    protected Cursor onAsyncLoad() {
        // No response data is kept, so the delivered cursor is always empty regardless of the
        // result.
        return Snapshot.emptyCursor();
    }
}
