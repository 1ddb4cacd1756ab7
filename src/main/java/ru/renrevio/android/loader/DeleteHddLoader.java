package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.AsyncTaskLoader} для удаления дополнительного жесткого диска.
 *
 */
public class DeleteHddLoader extends StringApiLoader {

    /**
     * The server is sent as "server_id".
     */
    private final long mServerId;
    /**
     * Holds the configId argument, which is sent as "hdd_id".
     */
    private final int mHddId;

    /**
     * @param context   контекст приложения
     * @param id        идентификатор сервера пользователя
     * @param configId  идентификатор удаляемого диска
     */
    public DeleteHddLoader(Context context, long id, int configId) {
        super(context);
        mServerId = id;
        mHddId = configId;
    }

    @Override
    protected AsyncRequest makeRequest() {
        // Posts the server and disk ids, signed with the session id.
        return newApiRequest(R.string.api_method_server_update_remove_hdd)
                .setBody(newSignedBody()
                        .addEntry("server_id", String.valueOf(mServerId))
                        .addEntry("hdd_id", String.valueOf(mHddId)));
    }

}
