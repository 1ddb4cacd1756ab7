/*
 * Calls the logout API method with a signed body and then clears the local session through
 * logout().
 */
package ru.renrevio.android.loader;

import android.content.Context;

import com.ixbetro.android.http.request.AsyncRequest;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;

public class LogoutLoader extends ApiLoader {

    public LogoutLoader(Context context) {
        super(context, LastLogin.URI_1, null, null, null, null);
    }

    @Override
    protected AsyncRequest makeRequest() {
        return newApiRequest(R.string.api_method_logout).setBody(newSignedBody());
    }

    @Override
    protected void onAsyncFinish() {
        // logout() runs before the base finish step, so local session state is cleared before the
        // base class completes.
        logout();
        super.onAsyncFinish();
    }
}
