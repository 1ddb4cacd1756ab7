package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.Loader} для подключения дополнительного IP адреса.
 *
 */
public class AddIpLoader extends StringApiLoader {

    /** Тип добавляемого IP адреса. */
    private final int mType;

    /** Идентификатор VDS для которой добавляется {@link VdsIp}. */
    private final long mServerId;

    /**
     * @param context   контекст приложения
     * @param id        идентификатор сервера пользователя
     * @param type      тип IP адреса
     */
    public AddIpLoader(Context context, long id, int type) {
        super(context);
        mType = type;
        mServerId = id;
    }

    @Override
    protected AsyncRequest makeRequest() {
        // The type is sent under the "ipv6" key as its decimal value. For example, 1 is sent as
        // "1".
        return newApiRequest(R.string.api_method_server_update_add_ip)
                .setBody(newSignedBody()
                        .addEntry("server_id", String.valueOf(mServerId))
                        .addEntry("ipv6", String.valueOf(mType)));
    }

}
