package ru.renrevio.android.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Vds;

/**
 * Загрузчик {@link android.content.Loader} для удаления услуги 'VDS Linux'
 * текущего пользователя.
 *
 */
public class DeleteVdsLoader extends ApiLoader {

    private final long mServerId;

    public DeleteVdsLoader(Context context, long id) {
        // The loader works on the cached Vds table.
        super(context, Vds.URI, null, null, null, null);
        mServerId = id;
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_server_delete)
                .setBody(newSignedBody().addEntry("server_id", String.valueOf(mServerId)));
    }

    @Override
    protected void onApiCallSuccess(String type, String json) throws JSONException {
        // The stored active server is cleared only if it is the deleted one. The default equals
        // mServerId, so a missing key only runs a harmless remove. This runs only for a string
        // "data" reply.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (sp.getLong("active_vds", mServerId) == mServerId) {
            sp.edit().remove("active_vds").commit();
        }
        // Gone from the stored list too, so that no screen picks it as the active server again.
        getContext().getContentResolver().delete(Vds.URI, "_id=?", new String[] {String.valueOf(mServerId)});
    }

}
