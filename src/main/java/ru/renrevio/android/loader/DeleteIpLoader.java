package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.AsyncTaskLoader} для удаления дополнительного IP адреса.
 *
 */
public class DeleteIpLoader extends StringApiLoader {

    /** IP адрес для удаления. */
    private final String mIpAddress;

    /** Идентификатор VDS, у которой удаляется IP адрес. */
    private final long mServerId;

    /**
     * @param context   контекст приложения
     * @param id        идентификатор сервера пользователя
     * @param address   удаляемый IP адрес
     */
    public DeleteIpLoader(Context context, long id, String address) {
        // The address is sent under "ip" exactly as given, and the server is sent as "server_id".
        super(context);
        mServerId = id;
        mIpAddress = address;
    }

    @Override
    protected AsyncRequest makeRequest() {
        // Posts the server id and the IP address to remove, signed with the session id.
        return newApiRequest(R.string.api_method_server_update_remove_ip)
                .setBody(newSignedBody()
                        .addEntry("server_id", String.valueOf(mServerId))
                        .addEntry("ip", mIpAddress));
    }

}
