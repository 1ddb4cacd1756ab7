package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Changes a server's configuration by sending its server id, the chosen configuration id and the
 * channel configuration id as decimal strings in a signed body. The server reply is returned
 * through the string-result base class.
 */
public class SaveVdsConfigLoader extends StringApiLoader {
    private final long mServerId;
    private final int mVdsConfigId;
    private final int mChannelConfigId;

    /**
     * vdsConfigId is sent as "config_id" and channelConfigId as "channel_id".
     */
    public SaveVdsConfigLoader(Context context, long serverId, int vdsConfigId, int channelConfigId) {
        super(context);
        mServerId = serverId;
        mVdsConfigId = vdsConfigId;
        mChannelConfigId = channelConfigId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_update_configuration).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry("config_id", String.valueOf(mVdsConfigId))
                .addEntry("channel_id", String.valueOf(mChannelConfigId))
        );
    }
}
