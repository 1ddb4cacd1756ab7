/*
 * Sends a signal for one server in a signed request; the signal string goes under the key named by
 * Vds.Columns.SIGNAL.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Vds;

/**
 * Загрузчик для отправки сигнала серверу: включить, выключить, перезагрузить.
 */
public class VdsSendSignalLoader extends StringApiLoader {

    private final long mServerId;
    private final String mSignal;

    /**
     * Both values are fixed at construction, so a different signal needs a new loader.
     */
    public VdsSendSignalLoader(Context context, long serverId, String signal) {
        super(context);
        mServerId = serverId;
        mSignal = signal;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_send_signal).setBody(newSignedBody()
                .addEntry("server_id", String.valueOf(mServerId))
                .addEntry(Vds.Columns.SIGNAL, mSignal));
    }
}
