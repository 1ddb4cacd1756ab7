/*
 * Renames a server by sending its id and the new name in a signed body. The server reply is
 * returned as a string result through StringApiLoader.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class SaveVdsNameLoader extends StringApiLoader {
    private final long mServerId;
    private final String mVdsName;

    public SaveVdsNameLoader(Context context, long serverId, String name) {
        super(context);
        mServerId = serverId;
        mVdsName = name;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_update_name).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry("name", mVdsName)
        );
    }
}
