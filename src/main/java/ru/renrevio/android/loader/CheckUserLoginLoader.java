/*
 * Asks the API whether a login is free, sending the login with the session id.
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;

/**
 * Загрузчик {@link android.content.Loader} для проверки доступности логина пользователя.
 *
 */
public class CheckUserLoginLoader extends StringApiLoader {

    private final String mLogin;

    public CheckUserLoginLoader(Context context, String login) {
        super(context);
        // логин обрезается до 10 символов
        if (login.length() > 10) {
            mLogin = login.substring(0, 10);
        } else {
            mLogin = login;
        }
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_user_check_login)
                .setBody(newSignedBody().addEntry("login", mLogin));
    }

}
