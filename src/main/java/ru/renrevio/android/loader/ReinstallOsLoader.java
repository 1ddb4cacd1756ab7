/*
 * Asks the server to reinstall the operating system on one server, sending the server id and the
 * chosen OS id as decimal strings in a signed body. The base loader is given the VdsDetails URI.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsDetails;

public class ReinstallOsLoader extends ApiLoader {
    private final long mServerId;
    private final long mOsId;

    public ReinstallOsLoader(Context context, long serverId, long osId) {
        super(context, VdsDetails.URI, null, null, null, null);
        mServerId = serverId;
        mOsId = osId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_update_reinstall_os).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry("os_id", String.valueOf(mOsId))
        );
    }
}
