/*
 * Resizes a server disk by sending the server id, the disk id and the target disk configuration id
 * in a signed body, and returns the server reply as a string result.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

public class SaveVdsHddLoader extends StringApiLoader {
    private final long mServerId;
    private final String mHddId;
    private final String mHddConfigId;

    public SaveVdsHddLoader(Context context, long serverId, String hddId, String configId) {
        super(context);
        mServerId = serverId;
        mHddId = hddId;
        mHddConfigId = configId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_update_resize_hdd).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry("hdd_id", mHddId)
                .addEntry("hdd_config_id", mHddConfigId)
        );
    }
}
