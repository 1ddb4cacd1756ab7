package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.Loader} для подключения дополнительного жесткого диска.
 *
 */
public class AddHddLoader extends StringApiLoader {

    /**
     * The server is sent as "server_id".
     */
    private final long mServerId;
    /**
     * The config id is sent as "hdd_id". The disk caption comes from the "hdd" string resource.
     */
    private final int mConfigId;

    /**
     * @param context   контекст приложения
     * @param id        идентификатор сервера пользователя
     * @param configId  идентификатор конфигурации для нового диска
     */
    public AddHddLoader(Context context, long id, int configId) {
        super(context);
        mServerId = id;
        mConfigId = configId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        // The server id, disk config id and localized caption are posted with the session id.
        return newApiRequest(R.string.api_method_server_update_add_hdd)
                .setBody(newSignedBody()
                        .addEntry("server_id", String.valueOf(mServerId))
                        .addEntry("hdd_id", String.valueOf(mConfigId))
                        .addEntry("hdd_caption", getContext().getString(R.string.hdd)));
    }

}
