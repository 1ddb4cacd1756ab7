/*
 * Loads the user profile: the stored row at UserProfile.URI_1 is delivered first, then the profile
 * API call is made and its result is written back to that URI.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.UserProfile;

/**
 * Загрузчик профиля пользователя. Аватар хранится локально и не перезаписывается.
 */
public class UserProfileLoader extends ApiLoader {

    public UserProfileLoader(Context context) {
        super(context, UserProfile.URI_1, null, null, null, null);
    }

    /**
     * true hands over the stored profile before the request, so its name and avatar can be shown
     * at once.
     */
    @Override
    protected boolean deliverCursorBeforeRequest() {
        return true;
    }

    @Override
    protected AsyncRequest makeRequest() {
        // The signed body gets no extra entries.
        return newApiRequest(R.string.api_method_user_get_profile).setBody(newSignedBody());
    }

    @Override
    protected void onApiCallSuccess(String type, JSONObject data) throws JSONException {
        // Inserting by id updates the row when it exists, which keeps the avatar.
        getContext().getContentResolver().insert(UserProfile.URI_1, UserProfile.parseJson(data));
    }
}
